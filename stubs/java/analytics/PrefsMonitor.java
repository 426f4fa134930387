// Stand-in for the measurement SDK's preference monitor; the fragments only create it.
package analytics;

public final class PrefsMonitor {
    public PrefsMonitor(PrefsStore store, long intervalMillis) {
    }
}
