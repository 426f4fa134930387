// Replacement for the key-management framework's primitive constructor: makes a primitive of one class from a key of one class.
package registry;

import java.security.GeneralSecurityException;

import keys.BaseKey;

public final class PrimitiveConstructor {
    public interface Fn {
        Object construct(BaseKey key) throws GeneralSecurityException;
    }

    public final Class<?> keyClass;
    public final Class<?> primitiveClass;
    public final Fn fn;

    public PrimitiveConstructor(Class<?> keyClass, Class<?> primitiveClass, Fn fn) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
        this.fn = fn;
    }
}
