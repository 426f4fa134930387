package daead;

import aead.DeterministicCipher;

import registry.PrefixMap;

import java.security.GeneralSecurityException;

/**
 * A keyset as one cipher: encrypts with the primary key and decrypts with each key whose output
 * prefix matches the ciphertext, then with the keys that have no prefix.
 */
public final class WrappedCipher implements DeterministicCipher {
    private final CipherWithId primary;
    private final PrefixMap<CipherWithId> prefixMap;

    public WrappedCipher(CipherWithId primary, PrefixMap<CipherWithId> prefixMap) {
        this.primary = primary;
        this.prefixMap = prefixMap;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        return primary.cipher.encrypt(plaintext, associatedData);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // Each entry adds and strips its own prefix, so it gets the whole ciphertext.
        for (CipherWithId entry : prefixMap.getAllWithMatchingPrefix(ciphertext)) {
            try {
                return entry.cipher.decrypt(ciphertext, associatedData);
            } catch (GeneralSecurityException e) {
                // Not this key; try the next one.
            }
        }
        throw new GeneralSecurityException("decryption failed");
    }
}
