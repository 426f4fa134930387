// Stand-in for one level of the measurement SDK's logger: the message, then its values.
package analytics;

import android.util.Log;

/**
 * Logs to tag FA when the level is loggable: the message, then each non-null value,
 * comma-separated.
 */
public final class LogChannel {
    private final int level;

    public LogChannel(int level) {
        this.level = level;
    }

    public void log(String message) {
        log(message, null, null, null);
    }

    public void logValue(Object value, String message) {
        log(message, value, null, null);
    }

    public void logValues(Object value, Object value2, String message) {
        log(message, value, value2, null);
    }

    public void log(String message, Object value, Object value2, Object value3) {
        if (!Log.isLoggable("FA", level)) {
            return;
        }
        StringBuilder text = new StringBuilder(String.valueOf(message));
        String separator = ": ";
        for (Object item : new Object[] {value, value2, value3}) {
            if (item != null) {
                text.append(separator).append(item);
                separator = ", ";
            }
        }
        Log.println(level, "FA", text.toString());
    }
}
