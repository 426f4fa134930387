package core;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The tag manager's executor: one worker thread, so tasks run in the order they are handed in.
 */
public final class WorkerExecutor extends ThreadPoolExecutor {
    public WorkerExecutor(Context context, LinkedBlockingQueue queue, ThreadFactory factory) {
        super(1, 1, 1, TimeUnit.MILLISECONDS, queue, factory);
    }
}
