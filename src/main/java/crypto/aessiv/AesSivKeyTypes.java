/*
 * Supplies the AES-SIV key type's pieces to the registries: a constructor turning an AesSivKey
 * into a prefixed DeterministicCipher, a creator making keys from SecureRandom bytes, a deriver
 * reading key bytes from a given stream, and a manager building a cipher from a serialized key
 * proto. The creator and deriver both finish in AesSivKey.create, so its size and id checks apply
 * to each. Every cipher here comes from raw, which wraps the library cipher.
 */
package crypto.aessiv;

import aead.DeterministicCipher;

import app.crypto.tink.OutputPrefixMapping;
import app.crypto.tink.PrefixedPrimitive;

import bytes.ImmutableBytes;

import com.google.crypto.tink.subtle.AesSiv;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import registry.KeyCreationRegistry;
import registry.KeyDerivationRegistry;
import registry.KeyManagerRegistry;
import registry.PrimitiveConstructor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * What AesSivRegistration registers for AesSivKey: the cipher constructor, key creation and
 * derivation, and the key manager of serialized keys. The cipher itself is Tink's AesSiv.
 */
public final class AesSivKeyTypes {
    public static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.AesSivKey";

    /**
     * The prefix type and bytes are read from the key, so the wrapper uses the same prefix the key
     * computed in create.
     */
    public static final PrimitiveConstructor primitiveConstructor = new PrimitiveConstructor(
            AesSivKey.class, DeterministicCipher.class, key -> {
                AesSivKey k = (AesSivKey) key;
                return new PrefixedPrimitive(raw(k.keyBytes.array),
                        OutputPrefixMapping.toOutputPrefixType(k.parameters.variant), k.outputPrefix.array);
            });

    public static final KeyCreationRegistry.Creator keyCreator = (parameters, idRequirement) -> {
        // Exactly keySize fresh random bytes; create then checks the id against the parameters.
        byte[] key = new byte[((AesSivParameters) parameters).keySize];
        new SecureRandom().nextBytes(key);
        return AesSivKey.create((AesSivParameters) parameters, new ImmutableBytes(key), idRequirement);
    };

    public static final KeyDerivationRegistry.Deriver keyDeriver = (parameters, randomness, idRequirement) -> {
        byte[] key = new byte[((AesSivParameters) parameters).keySize];
        try {
            // readNBytes returns fewer bytes only when the stream ends early, e.g. 40 of 64, which
            // fails here rather than yielding a shorter key.
            if (randomness.readNBytes(key, 0, key.length) != key.length) {
                throw new GeneralSecurityException("Not enough pseudorandomness given");
            }
        } catch (IOException e) {
            throw new GeneralSecurityException("Reading pseudorandomness failed", e);
        }
        return AesSivKey.create((AesSivParameters) parameters, new ImmutableBytes(key), idRequirement);
    };

    public static final KeyManagerRegistry.KeyManager keyManager = new KeyManagerRegistry.KeyManager() {
        @Override
        public String typeUrl() {
            return TYPE_URL;
        }

        @Override
        public Object getPrimitive(ByteString serializedKey) throws GeneralSecurityException {
            try {
                // Only the proto's key value field is used, and the cipher built from it has no
                // prefix.
                return raw(com.google.crypto.tink.proto.AesSivKey.parseFrom(serializedKey).getKeyValue().toByteArray());
            } catch (InvalidProtocolBufferException e) {
                throw new GeneralSecurityException("Parsing AesSivKey failed", e);
            }
        }
    };

    private AesSivKeyTypes() {
    }

    /** The AES-SIV cipher of a 32- or 64-byte key, without a prefix. */
    static DeterministicCipher raw(byte[] key) throws GeneralSecurityException {
        // AesSiv's constructor throws when the key length is not one it supports.
        AesSiv cipher = new AesSiv(key);
        return new DeterministicCipher() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                return cipher.encryptDeterministically(plaintext, associatedData);
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                return cipher.decryptDeterministically(ciphertext, associatedData);
            }
        };
    }
}
