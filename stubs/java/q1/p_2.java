// Stand-in for the measurement SDK's event parameters parcel.
package q1;

import android.os.Bundle;

public final class p_2 {
    public final Bundle o;

    public p_2(Bundle params) {
        this.o = params;
    }

    /** A copy of the parameters. */
    public Bundle d() {
        return new Bundle(o);
    }
}
