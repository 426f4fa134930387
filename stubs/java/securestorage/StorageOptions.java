// Stand-in for the secure-storage plugin's options: which private preferences file holds the
// values, and the prefix their keys get there.
package securestorage;

import java.util.Map;

public final class StorageOptions {
    public final String prefsName;
    public final String keyPrefix;

    public StorageOptions(Map options) {
        Object name = options.get("sharedPreferencesName");
        Object prefix = options.get("preferencesKeyPrefix");
        prefsName = name instanceof String && !((String) name).isEmpty() ? (String) name : "FlutterSecureStorage";
        keyPrefix = prefix instanceof String ? (String) prefix : "";
    }
}
