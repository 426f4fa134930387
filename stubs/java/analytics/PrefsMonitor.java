// Stand-in for the measurement SDK's preference monitor: the store and its check interval.
package analytics;

public final class PrefsMonitor {
    public final PrefsStore store;
    public final long intervalMillis;

    public PrefsMonitor(PrefsStore store, long intervalMillis) {
        this.store = store;
        this.intervalMillis = intervalMillis;
    }
}
