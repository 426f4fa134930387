// Stand-in for the analytics library's component base: the shared log helpers and the init check.
package tracking;

import android.util.Log;

public abstract class AnalyticsComponent {
    public final Object analytics;
    private boolean initialized;

    protected AnalyticsComponent(AnalyticsContext analytics) {
        this.analytics = analytics;
    }

    public final void initialize() {
        initialized = true;
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final AnalyticsContext getMonitor() {
        return (AnalyticsContext) analytics;
    }

    // The level is an android.util.Log priority.
    public final void log(int level, String message, Object arg1, Object arg2, Object arg3) {
        StringBuilder text = new StringBuilder(message);
        for (Object arg : new Object[]{arg1, arg2, arg3}) {
            if (arg != null) {
                text.append(text.length() == message.length() ? ": " : ", ").append(arg);
            }
        }
        Log.println(level, "GAv4", text.toString());
    }

    public final void logVerbose(Object arg, String message) {
        log(Log.VERBOSE, message, arg, null, null);
    }

    public final void logInfo(String message) {
        log(Log.INFO, message, null, null, null);
    }

    public final void logWarn(String message, Object arg) {
        log(Log.WARN, message, arg, null, null);
    }

    public final void logError(String message, Object arg) {
        log(Log.ERROR, message, arg, null, null);
    }

    public final void logErrorMessage(String message) {
        log(Log.ERROR, message, null, null, null);
    }
}
