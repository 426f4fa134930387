// Replacement for the key-management framework's global registry of legacy key managers, by type URL.
package registry;

import com.google.protobuf.ByteString;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class KeyManagerRegistry {
    /** Makes the raw primitive of one key type from its serialized key proto. */
    public interface KeyManager {
        String typeUrl();

        Object getPrimitive(ByteString serializedKey) throws GeneralSecurityException;
    }

    public static final KeyManagerRegistry GLOBAL = new KeyManagerRegistry();

    private final Map<String, KeyManager> managers = new HashMap<>();

    public synchronized void registerKeyManager(KeyManager manager) throws GeneralSecurityException {
        PrimitiveRegistry.put(managers, manager.typeUrl(), manager);
    }

    public synchronized KeyManager get(String typeUrl) throws GeneralSecurityException {
        return PrimitiveRegistry.get(managers, typeUrl);
    }
}
