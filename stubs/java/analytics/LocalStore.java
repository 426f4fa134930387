// Stand-in for the measurement SDK's local event store: its own database, removed on a wipe.
package analytics;

import androidx.fragment.app.l_2;

public final class LocalStore extends l_2 {
    public LocalStore(ServiceHost host) {
        super(host);
    }

    public void clearData() {
        ((ServiceHost) o).context.deleteDatabase("google_app_measurement_local.db");
    }
}
