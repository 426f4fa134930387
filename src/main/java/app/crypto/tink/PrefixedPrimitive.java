/*
 * Wraps a DeterministicCipher and adds a key prefix around its output. Unless the prefix type is
 * RAW, encrypt returns prefixBytes followed by the inner ciphertext. decrypt first checks that the
 * ciphertext starts with prefixBytes, then passes only the remainder to the inner cipher.
 */
package app.crypto.tink;

import aead.DeterministicCipher;

import keyserial.KeyUtil;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import util.Utils;

public final class PrefixedPrimitive implements DeterministicCipher {
    public final DeterministicCipher primitive;
    public final OutputPrefixType prefixType;

    public final byte[] prefixBytes;

    public PrefixedPrimitive(DeterministicCipher primitive, OutputPrefixType prefixType, byte[] prefixBytes) {
        this.primitive = primitive;
        this.prefixType = prefixType;
        this.prefixBytes = prefixBytes;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        // RAW keys carry no prefix, so the inner ciphertext is returned unchanged.
        if (prefixType == OutputPrefixType.RAW) {
            return this.primitive.encrypt(plaintext, associatedData);
        }
        return Utils.concat(prefixBytes, this.primitive.encrypt(plaintext, associatedData));
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] aad) throws GeneralSecurityException {
        if (prefixType == OutputPrefixType.RAW) {
            return this.primitive.decrypt(ciphertext, aad);
        }
        // A ciphertext whose start does not match this key's prefix is rejected before any
        // decryption is tried.
        if (!KeyUtil.isPrefix(prefixBytes, ciphertext)) {
            throw new GeneralSecurityException("wrong prefix");
        }
        // The slice always starts at offset 5. It drops exactly the prefix only when prefixBytes
        // is 5 bytes long.
        return this.primitive.decrypt(
                Arrays.copyOfRange(
                        ciphertext, /* from= */ 5, ciphertext.length), /* aad= */ aad);
    }
}
