// Stand-in for the compat library's font-request worker: runs a request off the calling thread and
// answers on a handler, and hands a loaded typeface to its callback on a handler.
package text;

import android.graphics.Typeface;
import android.os.Handler;
import app.task.DispatchTask;
import app.task.TaskRunner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import kotlin.jvm.internal.Ref;

public final class FontRequests {
    public static <T> void execute(Executor executor, Handler handler, Callable<T> request, Consumer<T> reply) {
        executor.execute(new DispatchTask(request, reply, handler, 3));
    }

    /** The callback is read from the ref when the handler runs it. */
    public static void callbackSuccessAsync(Handler handler, Ref.ObjectRef<TypefaceCallback> callback, Typeface typeface) {
        handler.post(new TaskRunner(callback, 10, typeface));
    }
}
