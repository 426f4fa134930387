package bridge;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mode 0 names the request threads "lalarun-request-N", mode 1 the tag manager's worker
 * "tagmanager-worker-N"; the String form gives every thread that name. The threads are daemons,
 * so they never keep the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count;

    public NamedThreadFactory(int mode) {
        this.name = mode == 0 ? "lalarun-request-" : "tagmanager-worker-";
        this.count = new AtomicInteger();
    }

    public NamedThreadFactory(String name) {
        this.name = name;
        this.count = null;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, count == null ? name : name + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
