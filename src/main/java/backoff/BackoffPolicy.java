package backoff;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Refresh timing of one container: its own preferences (FORBIDDEN_COUNT counts the loads the
 * server refused since the last success) and random delays.
 */
public final class BackoffPolicy {
    public final Context context;
    public final String containerId;
    public final Random random = new Random();

    public BackoffPolicy(Context context, String containerId) {
        this.context = context;
        this.containerId = containerId;
    }

    public final SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("gtm_container_" + this.containerId, Context.MODE_PRIVATE);
    }

    // Uniform in [min, max].
    public final long randomBetween(long min, long max) {
        return min + (long) (this.random.nextDouble() * (max - min + 1));
    }
}
