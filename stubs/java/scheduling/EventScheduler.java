// Stand-in for the transport's event scheduler: looks up the backend and stores the event on its
// executor.
package scheduling;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import aessiv.Operation;
import bridge.PostTask;
import event.EventPayload;
import event.EventTarget;
import persistence.EventStore;
import sync.SyncGuard;
import transport.DeviceBackend;
import transport.TransportBackend;

public class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());
    public final Map<String, TransportBackend> backendRegistry = new HashMap<>();
    public final SyncGuard guard;
    private final Executor executor;

    public EventScheduler(Executor executor, EventStore store) {
        this.executor = executor;
        this.guard = store;
        // This is the one backend ever registered here, whereas the transport finds its backends
        // by name from the app manifest's metadata.
        backendRegistry.put(DeviceBackend.NAME, new DeviceBackend());
    }

    public void schedule(EventTarget target, EventPayload payload, Operation callback) {
        executor.execute(new PostTask(this, target, callback, payload));
    }
}
