// Stand-in for the analytics worker: one thread that runs the delivery tasks in order.
package dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Dispatcher {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GAThread");
        thread.setDaemon(true);
        return thread;
    });

    public Future<?> submit(Runnable task) {
        return worker.submit(task);
    }

    public static void checkThread() {
        if (!"GAThread".equals(Thread.currentThread().getName())) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
