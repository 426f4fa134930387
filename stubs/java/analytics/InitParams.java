// Stand-in for the measurement SDK's start parameters.
package analytics;

import com.google.android.gms.internal.measurement.StartOptions;

public final class InitParams {
    public final long timestamp;
    public final StartOptions options;

    public InitParams(long timestamp, StartOptions options) {
        this.timestamp = timestamp;
        this.options = options;
    }
}
