package aead;

import java.security.GeneralSecurityException;

/**
 * Deterministic authenticated encryption: the same plaintext and associated data always give the
 * same ciphertext.
 */
public interface DeterministicCipher {
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;

    byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
