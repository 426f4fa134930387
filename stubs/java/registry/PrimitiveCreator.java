// Replacement for the key-management framework's per-entry primitive factory handed to a wrapper.
package registry;

import java.security.GeneralSecurityException;

import keyset.KeyEntry;

public interface PrimitiveCreator {
    Object create(KeyEntry entry) throws GeneralSecurityException;
}
