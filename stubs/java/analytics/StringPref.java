// Stand-in for one string preference of the measurement SDK; null removes it.
package analytics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class StringPref {
    private final PrefsStore owner;
    private final String key;

    public StringPref(PrefsStore owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String get() {
        return owner.getPrefs().getString(key, null);
    }

    public void set(String value) {
        if (value == null) {
            owner.getPrefs().edit().remove(key).apply();
        } else {
            owner.getPrefs().edit().putString(key, value).apply();
        }
    }

    /** The value read as a JSON object of parameters; empty when unset or unreadable. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        String json = get();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    Object value = object.get(name);
                    ResultCollector.put(bundle, name, value instanceof Integer ? Long.valueOf((Integer) value) : value);
                }
            } catch (JSONException e) {
                ((ServiceHost) owner.o).logger.error.logValue(e, "Error loading default event parameters");
            }
        }
        return bundle;
    }
}
