// Replacement for the key-management framework's global registry of named parameters (templates).
package registry;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import keyset.KeyParameters;

public final class ParametersRegistry {
    public static final ParametersRegistry GLOBAL = new ParametersRegistry();

    private final Map<String, KeyParameters> parameters = new HashMap<>();

    public synchronized void registerAll(Map<String, ? extends KeyParameters> named) throws GeneralSecurityException {
        for (Map.Entry<String, ? extends KeyParameters> e : named.entrySet()) {
            PrimitiveRegistry.put(parameters, e.getKey(), e.getValue());
        }
    }

    public synchronized KeyParameters get(String name) throws GeneralSecurityException {
        return PrimitiveRegistry.get(parameters, name);
    }
}
