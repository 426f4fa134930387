package bridge;

import support.BinderStub;

import com.google.android.gms.internal.measurement.i1_2;

import functions.TwoArgFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import scope.TaskScope;

/**
 * Writes the single line "ip138.com\n" to the given path; the stream is not in append mode, so any
 * existing content is replaced.
 */
public final class ProbeFileWriter extends suspendimpl.SuspendBlock implements TwoArgFunction {
    public final String $path;

    public ProbeFileWriter(String str, coroutines.TaskContinuation continuation) {
        super(2, continuation);
        this.$path = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope taskScope = (TaskScope) obj;
        return ((ProbeFileWriter) create((coroutines.TaskContinuation) obj2, taskScope)).invokeSuspend(outcome.Done.INSTANCE);
    }

    @Override
    public final coroutines.TaskContinuation create(coroutines.TaskContinuation continuation, Object obj) {
        return new ProbeFileWriter(this.$path, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        BinderStub.checkNotFailure(obj);
        try {
            File file = new File(this.$path);
            Charset charset = text.TextCharsets.DEFAULT;
            checks.NullChecks.checkArgumentNotNull(charset, "charset");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Encoded with the default text charset; in an ASCII-compatible charset these 10
                // characters give 10 bytes.
                byte[] bytes = "ip138.com\n".getBytes(charset);
                checks.NullChecks.checkResultNotNull(bytes, "getBytes(...)");
                fileOutputStream.write(bytes);
            } catch (Throwable th) {
                // On a write error, i1_2.b gets the stream and the error before the rethrow, which
                // the outer catch then wraps.
                i1_2.b(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            result = outcome.Done.INSTANCE;
        } catch (Throwable th) {
            // Errors are wrapped, never thrown, so the caller always gets a ResultUnwrapper and
            // has to check it for a failure.
            result = BinderStub.wrapFailure(th);
        }
        return new outcome.ResultUnwrapper(result);
    }
}
