/*
 * Holds an application Context and starts emoji font metadata loading off the calling thread. load
 * creates a pool with at most one worker thread and submits a PostTask in mode 3. That task builds
 * the font configuration from this context and hands the same pool to the loader. The constructors
 * differ only in how the stored context is obtained.
 */
package app.startup.emoji;

import callback.InitCallback;

import checks.Assertions;

import fontloader.MetadataLoader;
import bridge.NamedThreadFactory;

import android.app.Service;
import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import bridge.PostTask;

public final class EmojiCompatStarter implements MetadataLoader {

    public final Context context;

    /**
     * Stores the context exactly as passed. The byte argument is not read.
     */
    public EmojiCompatStarter(Context context, byte ignore) {
        this.context = context;
    }

    /**
     * Uses the service's application context, checking both the service and the resulting context
     * with Assertions.checkNotNull.
     */
    public EmojiCompatStarter(Service context) {
        Assertions.checkNotNull(context);
        this.context = context.getApplicationContext();
        Assertions.checkNotNull(this.context);
    }

    /**
     * Both switch branches store the application context, so the mode value does not change the
     * outcome.
     */
    public EmojiCompatStarter(Context context, int mode) {
        switch (mode) {
            case 6:
                this.context = context.getApplicationContext();
                break;
            default:
                this.context = context.getApplicationContext();
        }

    }


    // Loads on a single background thread that stops when idle
    @Override
    public void load(InitCallback initCallback) {
        NamedThreadFactory emojiThreadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // With zero core threads, a maximum of one and an unbounded queue, tasks run one at a time
        // on a single worker. That worker ends after 15 idle seconds.
        ThreadPoolExecutor  emojiThreadPool = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                emojiThreadFactory
        );
        emojiThreadPool.allowCoreThreadTimeOut(true);
        // This object goes into the task's result slot, the callback into its target slot and the
        // pool into its extra slot; mode 3 of PostTask reads them back by those casts.
        emojiThreadPool.execute(new PostTask(this, initCallback, emojiThreadPool, 3));

    }
}
