package bridge;

import support.BinderStub;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.play_billing.s0_2;

import functions.TwoArgFunction;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import scope.TaskScope;

import run.lala.lalarun.LalarunVpnService;

import outcome.FailureMarker;

/**
 * Same pattern as ChinaBypassCidrLoader, but for gfwlist.txt, with an inline-list check done
 * first.
 */
public final class GfwListLoader extends suspendimpl.SuspendBlock implements TwoArgFunction {
    public final LalarunVpnService $service;

    public GfwListLoader(LalarunVpnService lalarunVpnService, coroutines.TaskContinuation continuation) {
        super(2, continuation);
        this.$service = lalarunVpnService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope taskScope = (TaskScope) obj;
        return ((GfwListLoader) create((coroutines.TaskContinuation) obj2, taskScope)).invokeSuspend(outcome.Done.INSTANCE);
    }

    @Override
    public final coroutines.TaskContinuation create(coroutines.TaskContinuation continuation, Object obj) {
        return new GfwListLoader(this.$service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        Object result;
        String str2;
        BinderStub.checkNotFailure(obj);
        // A blank inline list falls back to the bundled asset.
        if (text.StringChecks.isBlank("")) {
            str = null;
        } else {
            str = "";
        }
        // isBlank("") is true, so str is null here and the asset is always read.
        if (str != null) {
            return str;
        }
        try {
            // A missing asset or a read error is wrapped as a failure and ends as null, not an
            // exception.
            InputStream open = this.$service.getAssets().open("flutter_assets/assets/gfwlist.txt");
            checks.NullChecks.checkResultNotNull(open, "open(...)");
            InputStreamReader inputStreamReader = new InputStreamReader(open, text.TextCharsets.DEFAULT);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            try {
                // The whole file is read into one string through an 8192-char buffer.
                result = s0_2.q(bufferedReader);
            } catch (Throwable th) {
                i1_2.b(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable th) {
            result = BinderStub.wrapFailure(th);
        }
        if (result instanceof FailureMarker) {
            str2 = null;
        } else {
            str2 = (String) result;
        }
        // Blank content is treated as absent, and the caller gets null.
        if (str2 != null && !text.StringChecks.isBlank(str2)) {
            return str2;
        }
        return null;
    }
}
