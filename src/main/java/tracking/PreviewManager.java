package tracking;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.DispatchTask;
import app.task.TaskRunner;
import location.ResourceLocation;

/**
 * The client side of one container: asks the service to load it (DispatchTask 4) and to load a
 * preview of it from a link (TaskRunner 18). State 1 = may load, 2 = load in flight (previews wait
 * in pendingTasks), 3 = loaded. Its tasks run on its own thread, because binding blocks.
 */
public final class PreviewManager {
    public final Object lock = new Object();
    public int state = 1;
    public boolean initialized;
    public final Context context;
    public final ServiceBinding service;
    public final ArrayList pendingTasks = new ArrayList();
    public final ResourceLocation previewChecker;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PreviewManager(Context context, String containerId) {
        this.context = context;
        this.service = new ServiceBinding(context);
        this.previewChecker = new ResourceLocation(containerId, null);
    }

    public final Pair getContainerInfo() {
        return new Pair(this.previewChecker.containerId, this.previewChecker.query);
    }

    public final void load() {
        Pair info = getContainerInfo();
        this.executor.execute(new DispatchTask(info.first, info.second, this, 4));
    }

    public final void preview(Uri uri) {
        this.executor.execute(new TaskRunner(this, uri, 18, false));
    }
}
