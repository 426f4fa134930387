// Stand-in for the transport event store: keeps the persisted events in memory, in order.
package persistence;

import java.util.ArrayList;
import java.util.List;

import event.EventPayload;
import event.EventTarget;
import scheduling.EventAction;
import sync.SyncGuard;

public class EventStore implements SyncGuard {
    public final List<EventPayload> events = new ArrayList<>();

    public synchronized Object runCriticalSection(EventAction action) {
        return action.run();
    }

    public synchronized void persist(EventTarget target, EventPayload payload) {
        events.add(payload);
    }
}
