// Stand-in for the measurement SDK's consent and identity manager.
package analytics;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

public final class DefaultSortOrder extends MeasurementComponent {
    public final AtomicReference<String> cachedId = new AtomicReference<>();
    public final StateChecker checker;
    public boolean collectionStarted;

    public DefaultSortOrder(ServiceHost host) {
        super(host);
        checker = new StateChecker(host);
    }

    /** Stores the consent unless a source that may not be overridden set it. */
    public void setConsent(ConsentSettings settings, int source, long time) {
        PrefsStore prefs = ((ServiceHost) o).prefsStore;
        if (prefs.canOverrideConsent(source)) {
            prefs.getPrefs().edit().putString("consent_settings", settings.encode()).putInt("consent_source", source).apply();
        }
    }

    /** Consent is read back from the prefs, where setConsent stores it. */
    public void applyConsent(ConsentSettings settings) {
    }

    public void startCollection() {
        collectionStarted = true;
    }

    /** Stores the choice (null removes it); TRUE starts collection. */
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        SharedPreferences.Editor editor = ((ServiceHost) o).prefsStore.getPrefs().edit();
        if (enabled == null) {
            editor.remove("measurement_enabled");
        } else {
            editor.putBoolean("measurement_enabled", enabled);
        }
        editor.apply();
        if (Boolean.TRUE.equals(enabled)) {
            startCollection();
        }
    }
}
