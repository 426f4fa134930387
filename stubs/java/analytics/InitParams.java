// Stand-in for the measurement SDK's start parameters.
package analytics;

import com.google.android.gms.internal.measurement.Q;

public final class InitParams {
    public final long timestamp;
    public final Q options;

    public InitParams(long timestamp, Q options) {
        this.timestamp = timestamp;
        this.options = options;
    }
}
