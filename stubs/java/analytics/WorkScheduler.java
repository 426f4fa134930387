// Stand-in for the measurement SDK's worker: one named thread that runs posted tasks in order;
// a task that fails is logged and the worker goes on.
package analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkScheduler extends MeasurementComponent {
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        thread = new Thread(task, "Measurement Worker");
        thread.setDaemon(true);
        return thread;
    });

    public WorkScheduler(ServiceHost host) {
        super(host);
    }

    public void post(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                ((ServiceHost) o).logger.error.logValue(e, "Task exception on worker thread");
            }
        });
    }

    @Override
    public void checkOnThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Network I/O must not block the worker. */
    public void H() {
        if (Thread.currentThread() == thread) {
            throw new IllegalStateException("Call not expected from worker thread");
        }
    }
}
