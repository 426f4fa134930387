// Stand-in for the secure-storage plugin's options: which private preferences file holds the
// values, and the prefix their keys get there.
package q2;

import java.util.Map;

public final class f_2 {
    public final String prefsName;
    public final String keyPrefix;

    public f_2(Map options) {
        Object name = options.get("sharedPreferencesName");
        Object prefix = options.get("preferencesKeyPrefix");
        prefsName = name instanceof String && !((String) name).isEmpty() ? (String) name : "FlutterSecureStorage";
        keyPrefix = prefix instanceof String ? (String) prefix : "";
    }
}
