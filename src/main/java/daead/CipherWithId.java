package daead;

import aead.DeterministicCipher;

/**
 * A keyset entry's cipher with the entry's key id.
 */
public final class CipherWithId {
    public final DeterministicCipher cipher;
    public final int keyId;

    public CipherWithId(DeterministicCipher cipher, int keyId) {
        this.cipher = cipher;
        this.keyId = keyId;
    }
}
