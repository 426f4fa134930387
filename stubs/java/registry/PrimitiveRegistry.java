// Replacement for the key-management framework's global primitive registry: constructors by
// (key class, primitive class) and wrappers by primitive class. Registering the same part again is a no-op.
package registry;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import keys.BaseKey;
import wrapping.KeysetView;

public final class PrimitiveRegistry {
    public static final PrimitiveRegistry GLOBAL = new PrimitiveRegistry();

    private final Map<List<Class<?>>, PrimitiveConstructor> constructors = new HashMap<>();
    private final Map<Class<?>, PrimitiveWrapper> wrappers = new HashMap<>();

    public synchronized void registerWrapper(PrimitiveWrapper wrapper) throws GeneralSecurityException {
        put(wrappers, wrapper.getPrimitiveClass(), wrapper);
    }

    public synchronized void registerConstructor(PrimitiveConstructor constructor) throws GeneralSecurityException {
        put(constructors, List.of(constructor.keyClass, constructor.primitiveClass), constructor);
    }

    public synchronized Object getPrimitive(BaseKey key, Class<?> primitiveClass) throws GeneralSecurityException {
        return get(constructors, List.of(key.getClass(), primitiveClass)).fn.construct(key);
    }

    public synchronized Object wrap(KeysetView keyset, Class<?> primitiveClass) throws GeneralSecurityException {
        PrimitiveWrapper wrapper = get(wrappers, primitiveClass);
        return wrapper.wrap(keyset, entry -> getPrimitive(entry.getKey(), wrapper.getInputPrimitiveClass()));
    }

    /** Adds value under key; an equal value already there is kept, a different one is refused. */
    static <K, V> void put(Map<K, V> map, K key, V value) throws GeneralSecurityException {
        V old = map.putIfAbsent(key, value);
        if (old != null && !Objects.equals(old, value)) {
            throw new GeneralSecurityException("Attempt to register a different object for " + key);
        }
    }

    static <V> V get(Map<?, V> map, Object key) throws GeneralSecurityException {
        V value = map.get(key);
        if (value == null) {
            throw new GeneralSecurityException("Nothing registered for " + key);
        }
        return value;
    }
}
