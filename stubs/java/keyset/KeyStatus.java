// Replacement for the key-management framework's key status in a keyset.
package keyset;

public enum KeyStatus {
    ENABLED,
    DISABLED
}
