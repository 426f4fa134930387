// Stand-in for the measurement SDK's event parcel: name (o), parameters, origin and time.
package analytics;

public final class EventRecord {
    public final String o;
    public final EventParams params;
    public final String origin;
    public final long timestamp;

    public EventRecord(String name, EventParams params, String origin, long time) {
        this.o = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = time;
    }

    @Override
    public String toString() {
        return "origin=" + origin + ",name=" + o + ",params=" + params.o;
    }
}
