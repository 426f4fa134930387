// Stand-in for a transport backend: adds what it needs to an event before it is stored.
package transport;

import event.EventPayload;

public interface TransportBackend {
    EventPayload decorate(EventPayload payload);
}
