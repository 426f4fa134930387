/*
 * Registers AES-SIV support in the global registries when the class is first loaded. The wrapper
 * and the legacy constructor are always registered. In a restricted environment registration stops
 * there, and a failing compatibility check throws. Otherwise serializers, parsers, the key-based
 * constructor, two named parameter sets, key creation, key derivation and the key manager are
 * added in turn.
 */
package crypto.aessiv;

import common.Formatter;
import common.ParcelUtils;

import app.crypto.tink.OutputPrefixMapping;

import registry.KeyCreationRegistry;
import registry.KeyDerivationRegistry;
import registry.ParametersRegistry;
import keyserial.ParametersSerializer;
import registry.PrimitiveConstructor;
import registry.PrimitiveRegistry;
import registry.SerializationRegistry;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class AesSivRegistration {
    static {
        int configNameField = RegistryConfig.CONFIG_NAME_FIELD_NUMBER;
        try {
            register();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void register() throws GeneralSecurityException {
        PrimitiveRegistry primitiveRegistry = PrimitiveRegistry.GLOBAL;
        primitiveRegistry.registerWrapper(AesSivWrapper.instance);
        primitiveRegistry.registerConstructor(AesSivWrapper.registration);
        // In a restricted environment only the wrapper and its legacy constructor are available.
        if (ParcelUtils.isRestricted()) {
            return;
        }
        PrimitiveConstructor primitiveConstructor = AesSivKeyTypes.primitiveConstructor;
        if (!Formatter.isCompatible(1)) {
            throw new GeneralSecurityException("Registering AES SIV is not supported in FIPS mode");
        }
        ParametersSerializer parametersSerializer = OutputPrefixMapping.aesSivKeyManager;
        SerializationRegistry serializationRegistry = SerializationRegistry.GLOBAL;
        serializationRegistry.registerParametersSerializer(OutputPrefixMapping.aesSivKeyManager);
        serializationRegistry.registerParametersParser(OutputPrefixMapping.aesSivKeyTemplate);
        serializationRegistry.registerKeySerializer(OutputPrefixMapping.aesSivKeyType);
        serializationRegistry.registerKeyParser(OutputPrefixMapping.aesSivKeyFormat);
        primitiveRegistry.registerConstructor(AesSivKeyTypes.primitiveConstructor);
        ParametersRegistry parametersRegistry = ParametersRegistry.GLOBAL;
        HashMap hashMap = new HashMap();
        // Both names map to 64-byte keys: AES256_SIV uses the TINK variant, while AES256_SIV_RAW
        // below uses NO_PREFIX.
        hashMap.put("AES256_SIV", AesSivTemplates.aes256SivParameters);
        AesSivParameters.Builder b = AesSivParameters.builder();
        b.setKeySizeBytes(64);
        b.variant = AesSivVariant.NO_PREFIX;
        hashMap.put("AES256_SIV_RAW", b.build());
        // The map is wrapped read-only before it is handed to the registry.
        parametersRegistry.registerAll(Collections.unmodifiableMap(hashMap));
        // Creation and derivation are both keyed by AesSivParameters, so lookups go by the
        // parameters' class.
        KeyCreationRegistry.GLOBAL.add(AesSivKeyTypes.keyCreator, AesSivParameters.class);
        KeyDerivationRegistry.GLOBAL.add(AesSivKeyTypes.keyDeriver, AesSivParameters.class);
        registry.KeyManagerRegistry.GLOBAL.registerKeyManager(AesSivKeyTypes.keyManager);
    }
}
