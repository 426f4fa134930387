// Stand-in for the measurement SDK's host: builds the components the measurement fragments
// read, and is started by start(), which posts the initialization (TaskRunner kind 22).
package analytics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

import app.task.TaskRunner;

public final class ServiceHost implements Worker {
    public final Context context;
    public final long startTimeMillis = System.currentTimeMillis();
    public final Object clock = new Object();
    public final Names A = new Names();
    public final AtomicInteger initializedCount = new AtomicInteger();
    public int componentCount;
    public volatile boolean started;
    public String resourcePackage;
    public String customAppId;
    public String origin;
    public final WorkScheduler scheduler;
    public final Logger2 logger;
    public final AnalyticsConfig config;
    public final PrefsStore prefsStore;
    public final ResultCollector resultCollector;
    public final DefaultSortOrder defaultSortOrder;
    public final SessionTracker sessionTracker;
    public EventTracker eventTracker;
    public AppMetadata appMetadata;
    public LocalStore localStore;
    public MeasurementClient measurementClient;

    /** prefsStore and resultCollector are initialized by TaskRunner kind 22. */
    public ServiceHost(Context context) {
        this.context = context;
        scheduler = new WorkScheduler(this);
        scheduler.initialize();
        logger = new Logger2(this);
        logger.initialize();
        config = new AnalyticsConfig(this);
        config.initialize();
        prefsStore = new PrefsStore(this);
        resultCollector = new ResultCollector(this);
        defaultSortOrder = new DefaultSortOrder(this);
        defaultSortOrder.initialize();
        sessionTracker = new SessionTracker(this);
        sessionTracker.initialize();
    }

    public static ServiceHost start(Context context) {
        ServiceHost host = new ServiceHost(context.getApplicationContext());
        host.scheduler.post(new TaskRunner(host, new InitParams(host.startTimeMillis, null), 22, false));
        return host;
    }

    public static void ensureNotNull(MeasurementComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void ensureInitialized(MeasurementComponent component) {
        ensureNotNull(component);
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    public static void ensureActive(MeasurementComponent component) {
        ensureInitialized(component);
    }

    public void onComponentInitialized() {
        initializedCount.incrementAndGet();
    }

    /** 3 once collection was turned off with measurement_enabled, else 0. */
    public int getCollectionState() {
        SharedPreferences prefs = prefsStore.preferences;
        return prefs != null && !prefs.getBoolean("measurement_enabled", true) ? 3 : 0;
    }

    public boolean isCollectionEnabled() {
        return getCollectionState() == 0;
    }

    public boolean isUploadPossible() {
        return resultCollector.hasPermission(Manifest.permission.INTERNET)
                && resultCollector.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public LocalStore getStorage() {
        return localStore;
    }

    public AppMetadata getAppMetadata() {
        return appMetadata;
    }

    public MeasurementClient getMeasurementClient() {
        return measurementClient;
    }

    @Override
    public void verifyReady() {
        if (!started) {
            throw new IllegalStateException("AppMeasurement is not initialized");
        }
    }

    @Override
    public WorkScheduler getScheduler() {
        return scheduler;
    }

    /** Names as they appear in logs: app ids (d) and parameter names (e). */
    public static final class Names {
        public String d(String appId) {
            return appId;
        }

        public String e(String name) {
            return name;
        }
    }
}
