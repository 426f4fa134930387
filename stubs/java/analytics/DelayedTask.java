// Stand-in for the measurement SDK's delayed work: schedule() posts TaskRunner kind 20 on the
// main looper, which hands it to the worker.
package analytics;

import android.os.Handler;
import android.os.Looper;

import app.task.TaskRunner;

public abstract class DelayedTask {
    private final Worker worker;
    public volatile long scheduledAt;

    public DelayedTask(Worker worker) {
        this.worker = worker;
    }

    public abstract void execute();

    public void schedule(long delayMillis) {
        scheduledAt = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(this, worker, 20, false), delayMillis);
    }
}
