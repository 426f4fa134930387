// Stand-in for the measurement SDK's session tracker: a new session id once the last one has
// expired, and the time of the latest activity.
package analytics;

public final class SessionTracker extends MeasurementComponent {
    public final Timer timer = new Timer();

    public SessionTracker(ServiceHost host) {
        super(host);
    }

    public final class Timer {
        public void start() {
            PrefsStore prefs = ((ServiceHost) o).prefsStore;
            long now = System.currentTimeMillis();
            if (prefs.isSessionExpired(now)) {
                prefs.sessionId.set(now / 1000L);
            }
            prefs.sessionLastActivity.set(now);
        }
    }
}
