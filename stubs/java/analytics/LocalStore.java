// Stand-in for the measurement SDK's local event store: its own database, removed on a wipe.
package analytics;

public final class LocalStore extends MeasurementComponent {
    public LocalStore(ServiceHost host) {
        super(host);
    }

    public void clearData() {
        ((ServiceHost) o).context.deleteDatabase("google_app_measurement_local.db");
    }
}
