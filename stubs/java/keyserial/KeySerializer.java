// Replacement for the key-management framework's KeySerializer: turns a key of one class into a Keyset.Key.
package keyserial;

public final class KeySerializer {
    public final Class<?> keyClass;
    public final KeyUtil.Fn fn;

    public KeySerializer(Class<?> keyClass, KeyUtil.Fn fn) {
        this.keyClass = keyClass;
        this.fn = fn;
    }
}
