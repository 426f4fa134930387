// Stand-in for the measurement SDK's event parameters parcel.
package analytics;

import android.os.Bundle;

public final class EventParams {
    public final Bundle o;

    public EventParams(Bundle params) {
        this.o = params;
    }

    /** A copy of the parameters. */
    public Bundle copy() {
        return new Bundle(o);
    }
}
