// Stand-in for the measurement SDK's event parcel: name, parameters, origin and time.
package analytics;

public final class EventRecord {
    public final String o;
    public final EventParams p;
    public final String q;
    public final long r;

    public EventRecord(String name, EventParams params, String origin, long time) {
        this.o = name;
        this.p = params;
        this.q = origin;
        this.r = time;
    }

    @Override
    public String toString() {
        return "origin=" + q + ",name=" + o + ",params=" + p.o;
    }
}
