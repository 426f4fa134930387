/*
 * Loads a bundled text asset of CIDR ranges on a coroutine and hands it back as one string. invoke
 * builds a fresh instance through create, bound to the same service, and runs invokeSuspend once
 * with Unit. The body reads the whole asset through a buffered UTF-8 reader, turns any thrown
 * error into a failure value, and maps a failure or blank text to null.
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

public final class ChinaBypassCidrLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Service whose asset manager supplies the file; create copies it into every new instance.
     */
    public final LalarunVpnService $service;

    public ChinaBypassCidrLoader(LalarunVpnService lalarunVpnService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$service = lalarunVpnService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((ChinaBypassCidrLoader) create(taskScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ChinaBypassCidrLoader(this.$service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        String str;
        // Rethrows if the coroutine was resumed with a failure, before any file work starts.
        ResultKt.throwOnFailure(obj);
        try {
            InputStream open = this.$service.getAssets().open("flutter_assets/assets/china_bypass_cidrs.txt");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(open, "open(...)");
            InputStreamReader inputStreamReader = new InputStreamReader(open, kotlin.text.Charsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            try {
                result = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable th) {
                // Closes the reader with the read error attached, then rethrows so the outer catch
                // records it as a failure.
                CloseableKt.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        if (result instanceof Result.Failure) {
            str = null;
        } else {
            str = (String) result;
        }
        // Callers therefore get either non-blank text or null; an asset holding only whitespace or
        // newlines yields null, the same as a missing or unreadable one.
        if (str != null && !kotlin.text.StringsKt.isBlank(str)) {
            return str;
        }
        return null;
    }
}
