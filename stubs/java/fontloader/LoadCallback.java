// Stand-in for the emoji-compat load callback: answers the init callback, then shuts the
// loader's pool down.
package fontloader;

import java.util.concurrent.ThreadPoolExecutor;

import callback.InitCallback;

public class LoadCallback implements InitCallback {
    private final InitCallback target;
    private final ThreadPoolExecutor pool;

    public LoadCallback(InitCallback target, ThreadPoolExecutor pool) {
        this.target = target;
        this.pool = pool;
    }

    @Override
    public void onLoaded(Object metadata) {
        try {
            target.onLoaded(metadata);
        } finally {
            pool.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            target.onFailed(throwable);
        } finally {
            pool.shutdown();
        }
    }
}
