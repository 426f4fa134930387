// Replacement for the key-management framework's global registry of key creators, by parameters class.
package registry;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import keys.BaseKey;
import keyset.KeyParameters;

public final class KeyCreationRegistry {
    public interface Creator {
        BaseKey create(KeyParameters parameters, Integer idRequirement) throws GeneralSecurityException;
    }

    public static final KeyCreationRegistry GLOBAL = new KeyCreationRegistry();

    private final Map<Class<?>, Creator> creators = new HashMap<>();

    public synchronized void add(Creator creator, Class<?> parametersClass) throws GeneralSecurityException {
        PrimitiveRegistry.put(creators, parametersClass, creator);
    }

    public synchronized BaseKey createKey(KeyParameters parameters, Integer idRequirement) throws GeneralSecurityException {
        return PrimitiveRegistry.get(creators, parameters.getClass()).create(parameters, idRequirement);
    }
}
