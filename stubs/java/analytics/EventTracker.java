// Stand-in for the measurement SDK's event tracker component; the fragments only create and
// initialize it.
package analytics;

public final class EventTracker extends MeasurementComponent {
    public EventTracker(ServiceHost host) {
        super(host);
    }
}
