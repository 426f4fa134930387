// Stand-in for the measurement SDK's event tracker component; the fragments only create and
// initialize it.
package analytics;

import androidx.fragment.app.l_2;

public final class EventTracker extends l_2 {
    public EventTracker(ServiceHost host) {
        super(host);
    }
}
