// Replacement for the key-management framework's primitive wrapper: combines a keyset's primitives into one.
package registry;

import java.security.GeneralSecurityException;

import wrapping.KeysetView;

public interface PrimitiveWrapper {
    Class getPrimitiveClass();

    Object wrap(KeysetView keysetView, PrimitiveCreator creator) throws GeneralSecurityException;

    Class getInputPrimitiveClass();
}
