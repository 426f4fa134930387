/*
 * Checks the AES-SIV key type module against its global registries: named parameters, key creation
 * and derivation, primitive lookup, keyset wrapping, and proto serialization. Each test goes
 * through the GLOBAL registries filled by AesSivRegistration. Keys made from "AES256_SIV" or
 * "AES256_SIV_RAW" are turned into DeterministicCipher primitives by cipher(). Serialized keys are
 * also read back by Tink's own deterministic AEAD to show the wire formats agree. Ciphertexts of
 * TINK keys carry a five-byte prefix, a marker byte then the big-endian id, while raw keys carry
 * none. refusals gathers the inputs each layer rejects.
 */
package crypto.aessiv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import aead.DeterministicCipher;
import app.crypto.tink.OutputPrefixMapping;
import bytes.ImmutableBytes;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.RegistryConfiguration;
import com.google.crypto.tink.TinkProtoKeysetFormat;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadKeyTemplates;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.subtle.AesSiv;
import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import keys.BaseKey;
import keyset.KeyEntry;
import keyset.KeyParameters;
import keyset.KeyStatus;
import org.junit.Before;
import org.junit.Test;
import registry.KeyCreationRegistry;
import registry.KeyDerivationRegistry;
import registry.KeyManagerRegistry;
import registry.LegacyKey;
import registry.MonitoringAnnotation;
import registry.ParametersRegistry;
import registry.PrimitiveRegistry;
import registry.SerializationRegistry;
import util.Utils;
import wrapping.KeysetView;

public class AesSivTest {
    /**
     * The same message and associated data are used throughout, so that ciphertexts from separate
     * calls can be compared byte for byte.
     */
    private static final byte[] MSG = "hello".getBytes(UTF_8);
    private static final byte[] AD = "ad".getBytes(UTF_8);

    @Before
    public void register() throws Exception {
        // The static initializer has registered already; a second registration changes nothing.
        AesSivRegistration.register();
    }

    private static DeterministicCipher cipher(BaseKey key) throws GeneralSecurityException {
        // The registry picks the primitive by the key's class; the cast holds because
        // DeterministicCipher is the class requested.
        return (DeterministicCipher) PrimitiveRegistry.GLOBAL.getPrimitive(key, DeterministicCipher.class);
    }

    private static AesSivKey newKey(String template, Integer id) throws GeneralSecurityException {
        // TINK parameters need an id while raw ones take null; a mismatch is refused, as refusals
        // shows.
        return (AesSivKey) KeyCreationRegistry.GLOBAL.createKey(ParametersRegistry.GLOBAL.get(template), id);
    }

    private static KeysetView keyset(HashMap<Class<?>, Object> annotations, KeyEntry... entries) {
        // Index 0 makes the first entry the primary.
        return new KeysetView(List.of(entries), 0, annotations);
    }

    @Test
    public void registrationPublishesNamedParametersAndKeyManager() throws Exception {
        assertSame(AesSivTemplates.aes256SivParameters, ParametersRegistry.GLOBAL.get("AES256_SIV"));
        AesSivParameters raw = (AesSivParameters) ParametersRegistry.GLOBAL.get("AES256_SIV_RAW");
        // 64 bytes is the key size; the variant adds no prefix.
        assertEquals(64, raw.keySize);
        assertEquals(AesSivVariant.NO_PREFIX, raw.variant);
        assertSame(AesSivKeyTypes.keyManager, KeyManagerRegistry.GLOBAL.get(AesSivKeyTypes.TYPE_URL));
    }

    @Test
    public void builtParametersCompareByValue() throws Exception {
        AesSivParameters tink = AesSivTemplates.aes256SivParameters;
        assertEquals("AesSiv Parameters (variant: TINK, 64-byte key)", tink.toString());
        // The TINK variant requires an id, while a builder given only a size builds a variant that
        // does not.
        assertTrue(tink.hasIdRequirement());
        AesSivParameters.Builder b = AesSivParameters.builder();
        b.setKeySizeBytes(64);
        AesSivParameters raw = b.build();
        assertFalse(raw.hasIdRequirement());
        assertNotEquals(tink, raw);
        // Setting the variant directly and building again gives an object equal to the template in
        // both equals and hashCode.
        b.variant = AesSivVariant.TINK;
        assertEquals(tink, b.build());
        assertEquals(tink.hashCode(), b.build().hashCode());
    }

    @Test
    public void createdKeyEncryptsDeterministicallyBehindItsPrefix() throws Exception {
        DeterministicCipher c = cipher(newKey("AES256_SIV", 0x11223344));
        byte[] ct = c.encrypt(MSG, AD);
        // Marker byte 1, then the id 0x11223344 in big-endian order.
        assertArrayEquals(new byte[] {1, 0x11, 0x22, 0x33, 0x44}, Arrays.copyOf(ct, 5));
        // The same plaintext and data give identical bytes on each call.
        assertArrayEquals(ct, c.encrypt(MSG, AD));
        assertArrayEquals(MSG, c.decrypt(ct, AD));
    }

    @Test
    public void derivedAndLegacyKeysCipherWithTheirKeyBytes() throws Exception {
        byte[] bytes = new byte[64];
        // 64 bytes of 7 serve as derivation input; the derived key uses exactly these bytes, so
        // Tink's raw AesSiv with the same bytes gives the same output.
        Arrays.fill(bytes, (byte) 7);
        AesSivKey derived = (AesSivKey) KeyDerivationRegistry.GLOBAL.deriveKey(
                ParametersRegistry.GLOBAL.get("AES256_SIV_RAW"), new ByteArrayInputStream(bytes), null);
        byte[] ct = cipher(derived).encrypt(MSG, AD);
        assertArrayEquals(new AesSiv(bytes).encryptDeterministically(MSG, AD), ct);

        LegacyKey legacy = new LegacyKey(
                SerializationRegistry.GLOBAL.serializeKey(derived).getKeyData(), OutputPrefixType.CRUNCHY, 9);
        byte[] legacyCt = cipher(legacy).encrypt(MSG, AD);
        assertArrayEquals(Utils.concat(new byte[] {0, 0, 0, 0, 9}, ct), legacyCt);
        assertArrayEquals(MSG, cipher(legacy).decrypt(legacyCt, AD));
    }

    @Test
    public void wrappedKeysetEncryptsWithPrimaryAndDecryptsEachEnabledKey() throws Exception {
        AesSivKey primary = newKey("AES256_SIV", 1);
        AesSivKey raw = newKey("AES256_SIV_RAW", null);
        AesSivKey disabled = newKey("AES256_SIV", 3);
        // Three entries: the primary, an enabled raw key, and a disabled TINK key.
        DeterministicCipher wrapped = (DeterministicCipher) PrimitiveRegistry.GLOBAL.wrap(keyset(new HashMap<>(),
                new KeyEntry(primary, KeyStatus.ENABLED, 1), new KeyEntry(raw, KeyStatus.ENABLED, 2),
                new KeyEntry(disabled, KeyStatus.DISABLED, 3)), DeterministicCipher.class);
        // Encryption uses the primary, so the output matches that key's own ciphertext, prefix
        // included.
        assertArrayEquals(cipher(primary).encrypt(MSG, AD), wrapped.encrypt(MSG, AD));
        assertArrayEquals(MSG, wrapped.decrypt(wrapped.encrypt(MSG, AD), AD));
        // A raw key's unprefixed ciphertext is still decrypted, because the key is enabled.
        assertArrayEquals(MSG, wrapped.decrypt(cipher(raw).encrypt(MSG, AD), AD));
        byte[] ofDisabled = cipher(disabled).encrypt(MSG, AD);
        // The disabled key's ciphertext is rejected even though the key is in the keyset.
        assertThrows(GeneralSecurityException.class, () -> wrapped.decrypt(ofDisabled, AD));
    }

    @Test
    public void parametersAndKeysRoundTripThroughTinkWireFormat() throws Exception {
        KeyTemplate template = SerializationRegistry.GLOBAL.serializeParameters(AesSivTemplates.aes256SivParameters);
        // The serialized template, after a byte round trip, equals Tink's own AES256_SIV template.
        assertEquals(DeterministicAeadKeyTemplates.AES256_SIV, KeyTemplate.parseFrom(template.toByteArray()));
        assertEquals(AesSivTemplates.aes256SivParameters, SerializationRegistry.GLOBAL.parseParameters(template));

        AesSivKey key = newKey("AES256_SIV", 42);
        Keyset.Key proto = Keyset.Key.parseFrom(SerializationRegistry.GLOBAL.serializeKey(key).toByteArray());
        AesSivKey back = (AesSivKey) SerializationRegistry.GLOBAL.parseKey(proto);
        assertEquals(key.parameters, back.parameters);
        assertEquals(key.keyBytes, back.keyBytes);
        assertEquals(key.outputPrefix, back.outputPrefix);
        AesSivKey legacy = (AesSivKey) SerializationRegistry.GLOBAL.parseKey(
                proto.toBuilder().setOutputPrefixType(OutputPrefixType.LEGACY).build());
        assertEquals(AesSivVariant.CRUNCHY, legacy.parameters.variant);
        assertEquals(OutputPrefixType.CRUNCHY, OutputPrefixMapping.toOutputPrefixType(legacy.parameters.variant));

        // Tink itself reads the serialized key and decrypts this module's ciphertext.
        DeterministicAeadConfig.register();
        // The primary id 42 matches the key's id; the status is set here because the serialized
        // key does not carry ENABLED.
        Keyset keyset = Keyset.newBuilder().setPrimaryKeyId(42)
                .addKey(proto.toBuilder().setStatus(KeyStatusType.ENABLED)).build();
        DeterministicAead tink = TinkProtoKeysetFormat.parseKeyset(keyset.toByteArray(), InsecureSecretKeyAccess.get())
                .getPrimitive(RegistryConfiguration.get(), DeterministicAead.class);
        assertArrayEquals(MSG, tink.decryptDeterministically(cipher(key).encrypt(MSG, AD), AD));
    }

    @Test
    public void refusals() throws Exception {
        AesSivParameters.Builder b = AesSivParameters.builder();
        // A builder with no key size cannot build.
        assertThrows(GeneralSecurityException.class, b::build);
        // The setter itself refuses 48, before build.
        assertThrows(InvalidAlgorithmParameterException.class, () -> b.setKeySizeBytes(48));
        AesSivParameters tink = AesSivTemplates.aes256SivParameters;
        // 32 key bytes do not fit parameters that require 64.
        assertThrows(GeneralSecurityException.class, () -> AesSivKey.create(tink, new ImmutableBytes(new byte[32]), 1));
        // TINK parameters need an id, so null is refused.
        assertThrows(GeneralSecurityException.class, () -> AesSivKey.create(tink, new ImmutableBytes(new byte[64]), null));
        // UNKNOWN_PREFIX has no matching variant.
        assertThrows(GeneralSecurityException.class, () -> OutputPrefixMapping.toVariant(OutputPrefixType.UNKNOWN_PREFIX));

        AesSivKey key = newKey("AES256_SIV", 5);
        byte[] otherPrefix = cipher(key).encrypt(MSG, AD);
        // Flipping the low bit of the last id byte turns id 5 into 4, so the prefix no longer
        // matches the key.
        otherPrefix[4] ^= 1;
        GeneralSecurityException e = assertThrows(GeneralSecurityException.class, () -> cipher(key).decrypt(otherPrefix, AD));
        assertEquals("wrong prefix", e.getMessage());

        Keyset.Key proto = SerializationRegistry.GLOBAL.serializeKey(key);
        com.google.crypto.tink.proto.AesSivKey v1 = com.google.crypto.tink.proto.AesSivKey
                .parseFrom(proto.getKeyData().getValue()).toBuilder().setVersion(1).build();
        // The key data is rebuilt with version 1, which parsing refuses.
        Keyset.Key newer = proto.toBuilder().setKeyData(proto.getKeyData().toBuilder().setValue(v1.toByteString())).build();
        assertThrows(GeneralSecurityException.class, () -> SerializationRegistry.GLOBAL.parseKey(newer));

        // A key that is not an AesSivKey, so the wrapper has no way to compute its prefix.
        BaseKey unknown = new BaseKey() {
            @Override
            public KeyParameters getParameters() {
                return tink;
            }
        };
        e = assertThrows(GeneralSecurityException.class, () -> AesSivWrapper.instance.wrap(
                keyset(new HashMap<>(), new KeyEntry(unknown, KeyStatus.ENABLED, 5)), entry -> cipher(key)));
        assertTrue(e.getMessage().startsWith("Cannot get output prefix for key of class"));
        HashMap<Class<?>, Object> monitored = new HashMap<>();
        monitored.put(MonitoringAnnotation.class, new MonitoringAnnotation());
        assertThrows(ClassCastException.class, () -> PrimitiveRegistry.GLOBAL.wrap(
                keyset(monitored, new KeyEntry(key, KeyStatus.ENABLED, 5)), DeterministicCipher.class));
    }
}
