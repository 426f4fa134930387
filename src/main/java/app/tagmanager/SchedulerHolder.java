/*
 * Owns a single-thread scheduler for delayed work and a slot for a scheduled future, which starts
 * out null.
 */
package app.tagmanager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class SchedulerHolder {
    public ScheduledFuture future;
    public final ScheduledExecutorService executor;

    public SchedulerHolder() {
        // The unconfigurable wrapper stops callers from casting back to the pool to change its
        // settings.
        this.executor = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
        this.future = null;
    }
}
