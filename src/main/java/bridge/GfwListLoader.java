/*
 * Loads a bundled rule list for the VPN service on a coroutine and returns it as one string or
 * null. invoke creates a fresh instance through create and runs invokeSuspend with Unit. The body
 * first checks an inline value, then reads the whole asset through a buffered UTF-8 reader, and
 * catches any error as a failure value.
 */
package bridge;

import kotlin.ResultKt;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

import kotlin.jvm.functions.Function2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlinx.coroutines.CoroutineScope;

import run.lala.lalarun.LalarunVpnService;

import kotlin.Result;

public final class GfwListLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Service that provides the asset manager; create passes it on to each copy.
     */
    public final LalarunVpnService $service;

    public GfwListLoader(LalarunVpnService lalarunVpnService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$service = lalarunVpnService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((GfwListLoader) create(taskScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new GfwListLoader(this.$service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        Object result;
        String str2;
        ResultKt.throwOnFailure(obj);
        // A blank inline list falls back to the bundled asset.
        if (kotlin.text.StringsKt.isBlank("")) {
            str = null;
        } else {
            str = "";
        }
        // A non-null inline value is returned as is, so the asset is never opened in that case.
        if (str != null) {
            return str;
        }
        try {
            InputStream open = this.$service.getAssets().open("flutter_assets/assets/gfwlist.txt");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(open, "open(...)");
            InputStreamReader inputStreamReader = new InputStreamReader(open, kotlin.text.Charsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            try {
                result = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable th) {
                // Closes the reader with the read error recorded, then rethrows into the outer
                // catch, which turns it into a failure result.
                CloseableKt.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        if (result instanceof Result.Failure) {
            str2 = null;
        } else {
            str2 = (String) result;
        }
        // A missing or unreadable asset and an all-whitespace one both end as null.
        if (str2 != null && !kotlin.text.StringsKt.isBlank(str2)) {
            return str2;
        }
        return null;
    }
}
