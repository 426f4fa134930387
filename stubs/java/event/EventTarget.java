// Stand-in for a transport context: the name of the backend that is to send the event.
package event;

public class EventTarget {
    public final String backendName;

    public EventTarget(String backendName) {
        this.backendName = backendName;
    }
}
