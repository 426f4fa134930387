// Stand-in for the measurement SDK's preferences component over real SharedPreferences; TaskRunner
// kind 22 opens them.
package analytics;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PrefsStore extends MeasurementComponent {
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public PrefsMonitor monitor;
    public final AtomicBoolean setupComplete = new AtomicBoolean();
    public final LongPref firstOpenTime = new LongPref(this, "first_open_time");
    public final LongPref sessionId = new LongPref(this, "session_id");
    public final LongPref sessionLastActivity = new LongPref(this, "session_last_activity");
    public final StringPref storedId = new StringPref(this, "app_instance_id");
    public final StringPref rolloutState = new StringPref(this, "rollout_state");
    public final StringPref pendingValue = new StringPref(this, "pending_value");
    /** The default event parameters as a JSON object. */
    public final StringPref savedParams = new StringPref(this, "default_event_parameters");

    public PrefsStore(ServiceHost host) {
        super(host);
    }

    public SharedPreferences getPrefs() {
        return preferences;
    }

    public ConsentSettings getConsent() {
        return ConsentSettings.decode(preferences.getString("consent_settings", ""));
    }

    /** A source may override the stored consent when it is not above the stored source. */
    public boolean canOverrideConsent(int source) {
        return source <= preferences.getInt("consent_source", 100);
    }

    /** A session ends after 30 minutes without activity. */
    public boolean isSessionExpired(long now) {
        return now - sessionLastActivity.get() > 1800000L;
    }

    public void setDeferredCollection(boolean deferred) {
        preferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }
}
