/*
 * Writes a single fixed hostname line to the file at a given path on a coroutine, and reports the
 * outcome as a value instead of throwing. invoke makes a fresh instance with the same path through
 * create and runs invokeSuspend once with Unit.
 */
package bridge;

import kotlin.ResultKt;

import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import kotlinx.coroutines.CoroutineScope;

public final class ProbeFileWriter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Target file path. A null path makes the File constructor throw, and the outer catch turns
     * that into a failure.
     */
    public final String $path;

    public ProbeFileWriter(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$path = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((ProbeFileWriter) create(taskScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ProbeFileWriter(this.$path, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        ResultKt.throwOnFailure(obj);
        try {
            File file = new File(this.$path);
            Charset charset = kotlin.text.Charsets.UTF_8;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charset, "charset");
            // Opening without append truncates any existing file, so after a successful write the
            // file holds exactly the one line.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] bytes = "ip138.com\n".getBytes(charset);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                fileOutputStream.write(bytes);
            } catch (Throwable th) {
                // Closes the stream with the write error attached, then rethrows to the outer
                // catch.
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            result = kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Either Unit or the captured failure is wrapped for the caller, so write errors never
        // escape as exceptions.
        return new outcome.ResultUnwrapper(result);
    }
}
