package tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.tagmanager.BackgroundTask;
import app.tagmanager.LoadCallback;
import app.tagmanager.Values;
import app.tagmanager.ResourceStore;
import app.task.DispatchTask;
import app.task.LoadResult;
import app.task.TaskRunner;
import appcontext.ContextHolder;
import backoff.BackoffPolicy;
import connection.ConnectionHelper;
import deps.Dependencies;
import location.ResourceLocation;
import resource.ResourceRequest;
import tags.TagConfig;

/**
 * One container of the tag-manager service. It loads its resource from the saved file, else the
 * default asset, else the network (a preview, named by its query, loads from the network only and
 * is not saved); TaskRunner 17 installs the parsed resource as the runtime. State 1 = loading
 * (TaskRunner 16 queues events), 2 = runtime ready, 3 = every source failed.
 */
public final class TagContainer {
    public final Context context;
    public final String containerId;
    public final Dependencies dependencies;
    public final ConnectionHelper clock;
    public final ExecutorService executor;
    public final ScheduledExecutorService scheduler;
    public final TagConfig tagConfig;
    public final BackoffPolicy backoff;
    public final boolean refreshEnabled;
    public int state = 1;
    public TagRuntime runtime;
    public ArrayList pendingEvents = new ArrayList();
    public ScheduledFuture refreshFuture;
    final ResourceStore storage;
    final ResourceLocation location;
    final String assetName;

    public TagContainer(Context context, String containerId, String name, String extra, Dependencies dependencies, ConnectionHelper clock,
            ExecutorService executor, ScheduledExecutorService scheduler, TagConfig tagConfig, BackoffPolicy backoff) {
        this.context = context;
        this.containerId = containerId;
        this.dependencies = dependencies;
        this.clock = clock;
        this.executor = executor;
        this.scheduler = scheduler;
        this.tagConfig = tagConfig;
        this.backoff = backoff;
        this.storage = new ResourceStore(new ContextHolder(context));
        this.location = new ResourceLocation(containerId, name);
        this.assetName = extra;
        this.refreshEnabled = name == null;
        if (this.refreshEnabled) {
            scheduler.execute(new DispatchTask(containerId, new Loader(1), this.storage, 5));
        } else {
            scheduler.execute(networkLoad());
        }
    }

    public static void scheduleRefresh(TagContainer container, long delayMs) {
        if (container.refreshFuture != null) {
            container.refreshFuture.cancel(false);
        }
        container.refreshFuture = container.scheduler.schedule(container.networkLoad(), delayMs, TimeUnit.MILLISECONDS);
    }

    final BackgroundTask networkLoad() {
        return new BackgroundTask(this.context, new ResourceRequest(this.location), new Loader(0));
    }

    /**
     * Hears one source: 0 network, 1 saved file, 2 default asset. A failed source hands on to the
     * next one; when the network fails too, the container gives up until the next refresh.
     */
    final class Loader implements LoadCallback {
        final int source;

        Loader(int source) {
            this.source = source;
        }

        @Override
        public void onLoaded(byte[] data) {
            ContainerResource parsed;
            try {
                parsed = ContainerResource.parse(data);
            } catch (Exception e) {
                Values.logErrorException("Resource could not be parsed: " + e.getMessage(), e);
                onLoadFailed(2, this.source);
                return;
            }
            long loadedAt = 0L;
            if (this.source == 0) {
                loadedAt = System.currentTimeMillis();
                if (refreshEnabled) {
                    scheduler.execute(new DispatchTask(containerId, data, storage, 6));
                }
                backoff.getPrefs().edit().putLong("FORBIDDEN_COUNT", 0L).apply();
            } else if (this.source == 1) {
                loadedAt = storage.resourceFile(containerId).lastModified();
            }
            executor.execute(new TaskRunner(TagContainer.this, new LoadResult(new LoadedResource(parsed, loadedAt), null, this.source), 17, false));
        }

        @Override
        public void onLoadFailed(int code, int source) {
            if (source == 1) {
                new BackgroundTask(storage, assetName, containerId, new Loader(2), 0).run();
                return;
            }
            if (source == 2) {
                networkLoad().run();
                return;
            }
            if (code == 3) {
                SharedPreferences prefs = backoff.getPrefs();
                prefs.edit().putLong("FORBIDDEN_COUNT", prefs.getLong("FORBIDDEN_COUNT", 0L) + 1L).apply();
            }
            scheduleRefresh(TagContainer.this, 900000L);
            executor.execute(() -> {
                // A container that has a runtime keeps it; one that never loaded forwards the
                // passthrough events it queued and those that follow.
                if (runtime == null && pendingEvents != null) {
                    state = 3;
                    for (Object event : pendingEvents) {
                        new TaskRunner(TagContainer.this, event, 16, false).run();
                    }
                    pendingEvents = null;
                }
            });
        }
    }
}
