// Stand-in for the transport's store actions; kind 0 persists one event.
package scheduling;

import event.EventPayload;
import event.EventTarget;
import persistence.EventStore;

public class EventAction {
    private final EventScheduler scheduler;
    private final EventTarget target;
    private final EventPayload payload;
    private final int kind;

    public EventAction(EventScheduler scheduler, EventTarget target, EventPayload payload, int kind) {
        this.scheduler = scheduler;
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    public Object run() {
        if (kind == 0) {
            ((EventStore) scheduler.guard).persist(target, payload);
        }
        return null;
    }
}
