// Stand-in for the secure-storage plugin's storage: values stay in a private SharedPreferences
// file. The platform keystore that would encrypt them can't be had here, so they are kept as given.
package securestorage;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashMap;
import java.util.Map;

public final class SecureStorage {
    final Context context;
    SharedPreferences prefs;
    String prefix;

    SecureStorage(Context context) {
        this.context = context;
    }

    /** Opens the preferences the settings name, then lets the callback run the method. */
    public void open(StorageOptions settings, MethodRunner callback) {
        try {
            prefs = context.getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE);
            prefix = settings.keyPrefix;
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }

    void write(String key, String value) {
        prefs.edit().putString(prefix + key, value).commit();
    }

    String read(String key) {
        return prefs.getString(prefix + key, null);
    }

    Map<String, String> readAll() {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                all.put(entry.getKey().substring(prefix.length()), (String) entry.getValue());
            }
        }
        return all;
    }

    boolean containsKey(String key) {
        return prefs.contains(prefix + key);
    }

    void delete(String key) {
        prefs.edit().remove(prefix + key).commit();
    }

    void deleteAll() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : readAll().keySet()) {
            editor.remove(prefix + key);
        }
        editor.commit();
    }
}
