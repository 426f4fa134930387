// Stand-in for the measurement service's core: keeps the conditional and user properties and
// the events it is given, and runs queued work on the host's worker.
package analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceCore {
    public final ServiceHost host;
    public final MeasurementStore store;
    public final EventRuleStore ruleStore = new EventRuleStore();
    public final ParamConverter paramConverter = new ParamConverter();
    public List<Runnable> pendingTasks;
    /** Keyed by app id and name. */
    public final Map<String, ConditionalProperty> properties = new LinkedHashMap<>();
    public final Map<String, Object> userProperties = new LinkedHashMap<>();
    public final List<EventRecord> events = new ArrayList<>();

    public ServiceCore(ServiceHost host) {
        this.host = host;
        store = new MeasurementStore(this);
        store.initialize();
    }

    public static void ensureCreated(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload component not created");
        }
    }

    public void ensureReady() {
        store.checkInitialized();
    }

    public void a() {
        getScheduler().checkOnThread();
    }

    public Logger2 getLogger() {
        return host.logger;
    }

    public ResultCollector getResultCollector() {
        return host.resultCollector;
    }

    public WorkScheduler getScheduler() {
        return host.scheduler;
    }

    /** The app known to this service under appId: the host's own app. */
    public EventListener findListener(String appId) {
        AppMetadata metadata = host.getAppMetadata();
        return metadata != null && appId.equals(metadata.packageName)
                ? new EventListener(metadata.packageName, metadata.googleAppId) : null;
    }

    public void setProperty(ConditionalProperty property, EventListener app) {
        a();
        properties.put(app.o + "/" + property.userProperty.name, property);
    }

    public void clearProperty(ConditionalProperty property, EventListener app) {
        a();
        properties.remove(app.o + "/" + property.userProperty.name);
    }

    /** Sets a user property. */
    public void t(UserProperty property, EventListener app) {
        a();
        userProperties.put(app.o + "/" + property.name, property.getValue());
    }

    /** Clears a user property. */
    public void p(UserProperty property, EventListener app) {
        a();
        userProperties.remove(app.o + "/" + property.name);
    }

    /** Logs an event for the app. */
    public void k(EventRecord event, String appId) {
        a();
        events.add(event);
        getLogger().verbose.logValues(appId, event, "Logging event. appId, event");
    }

    public void drainQueue() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }
}
