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
 * Reads the bundled China bypass CIDR list from the app assets and yields its text, or null when
 * reading fails or the file is blank.
 */
public final class ChinaBypassCidrLoader extends suspendimpl.SuspendBlock implements TwoArgFunction {
    public final LalarunVpnService $service;

    public ChinaBypassCidrLoader(LalarunVpnService lalarunVpnService, coroutines.TaskContinuation continuation) {
        super(2, continuation);
        this.$service = lalarunVpnService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope taskScope = (TaskScope) obj;
        return ((ChinaBypassCidrLoader) create((coroutines.TaskContinuation) obj2, taskScope)).invokeSuspend(outcome.Done.INSTANCE);
    }

    @Override
    public final coroutines.TaskContinuation create(coroutines.TaskContinuation continuation, Object obj) {
        return new ChinaBypassCidrLoader(this.$service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        String str;
        BinderStub.checkNotFailure(obj);
        try {
            // Any exception, including a missing asset, is caught below and ends as a null result
            // instead of propagating.
            InputStream open = this.$service.getAssets().open("flutter_assets/assets/china_bypass_cidrs.txt");
            checks.NullChecks.checkResultNotNull(open, "open(...)");
            InputStreamReader inputStreamReader = new InputStreamReader(open, text.TextCharsets.DEFAULT);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            // On a read error, i1_2.b gets the reader and the error before the rethrow, so the
            // outer catch still sees the original throwable.
            try {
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
            str = null;
        } else {
            str = (String) result;
        }
        // Whitespace-only content counts as no list.
        if (str != null && !text.StringChecks.isBlank(str)) {
            return str;
        }
        return null;
    }
}
