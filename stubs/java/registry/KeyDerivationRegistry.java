// Replacement for the key-management framework's global registry of key derivers, by parameters class.
package registry;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import keys.BaseKey;
import keyset.KeyParameters;

public final class KeyDerivationRegistry {
    public interface Deriver {
        BaseKey derive(KeyParameters parameters, InputStream randomness, Integer idRequirement)
                throws GeneralSecurityException;
    }

    public static final KeyDerivationRegistry GLOBAL = new KeyDerivationRegistry();

    private final Map<Class<?>, Deriver> derivers = new HashMap<>();

    public synchronized void add(Deriver deriver, Class<?> parametersClass) throws GeneralSecurityException {
        PrimitiveRegistry.put(derivers, parametersClass, deriver);
    }

    public synchronized BaseKey deriveKey(KeyParameters parameters, InputStream randomness, Integer idRequirement)
            throws GeneralSecurityException {
        return PrimitiveRegistry.get(derivers, parameters.getClass()).derive(parameters, randomness, idRequirement);
    }
}
