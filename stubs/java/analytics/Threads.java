// Stand-in for the measurement SDK's thread helper.
package analytics;

import android.os.Looper;

public final class Threads {
    private Threads() {
    }

    /** True on the main thread, where work must be handed to the worker. */
    public static boolean shouldPost() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
