package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of one worker kind, named after it.
 */
public final class ThreadFactory2 implements ThreadFactory {
    public final int kind;

    public ThreadFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "tagmanager-worker-" + this.kind);
    }
}
