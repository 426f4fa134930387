package app.task;

import java.util.concurrent.ScheduledFuture;

import app.tagmanager.TagManagerServiceImpl;
import tracking.TagContainer;

/**
 * Kind 21: resets the tag-manager service, so the next load of each container builds a fresh one.
 */
public final class StartupTask implements Runnable {
    public final Object target;

    public StartupTask(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        TagManagerServiceImpl impl = (TagManagerServiceImpl) this.target;
        for (Object container : impl.containers.values()) {
            ScheduledFuture refresh = ((TagContainer) container).refreshFuture;
            if (refresh != null) {
                refresh.cancel(false);
            }
        }
        impl.containers.clear();
    }
}
