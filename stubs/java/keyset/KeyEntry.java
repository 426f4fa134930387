// Replacement for the key-management framework's keyset entry: a key with its status and id.
package keyset;

import keys.BaseKey;

public final class KeyEntry {
    private final BaseKey key;
    public final KeyStatus status;
    public final int keyId;

    public KeyEntry(BaseKey key, KeyStatus status, int keyId) {
        this.key = key;
        this.status = status;
        this.keyId = keyId;
    }

    public BaseKey getKey() {
        return key;
    }
}
