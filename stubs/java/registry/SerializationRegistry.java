// Replacement for the key-management framework's global serialization registry: serializers by
// class, parsers by type URL, over the tink jar's KeyTemplate and Keyset.Key protos.
package registry;

import bytes.ImmutableBytes;

import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import keys.BaseKey;
import keyserial.KeyParser;
import keyserial.KeySerializer;
import keyserial.KeyUtil;
import keyserial.ParametersParser;
import keyserial.ParametersSerializer;
import keyset.KeyParameters;

public final class SerializationRegistry {
    public static final SerializationRegistry GLOBAL = new SerializationRegistry();

    private final Map<Class<?>, ParametersSerializer> parametersSerializers = new HashMap<>();
    private final Map<ImmutableBytes, ParametersParser> parametersParsers = new HashMap<>();
    private final Map<Class<?>, KeySerializer> keySerializers = new HashMap<>();
    private final Map<ImmutableBytes, KeyParser> keyParsers = new HashMap<>();

    public synchronized void registerParametersSerializer(ParametersSerializer s) throws GeneralSecurityException {
        PrimitiveRegistry.put(parametersSerializers, s.paramsClass, s);
    }

    public synchronized void registerParametersParser(ParametersParser p) throws GeneralSecurityException {
        PrimitiveRegistry.put(parametersParsers, p.typeUrl, p);
    }

    public synchronized void registerKeySerializer(KeySerializer s) throws GeneralSecurityException {
        PrimitiveRegistry.put(keySerializers, s.keyClass, s);
    }

    public synchronized void registerKeyParser(KeyParser p) throws GeneralSecurityException {
        PrimitiveRegistry.put(keyParsers, p.typeUrl, p);
    }

    public synchronized KeyTemplate serializeParameters(KeyParameters parameters) throws GeneralSecurityException {
        return (KeyTemplate) PrimitiveRegistry.get(parametersSerializers, parameters.getClass()).fn.apply(parameters);
    }

    /**
     * Parsers are looked up here by type URL alone and take the tink protos directly, whereas
     * Tink's serialization registry keys them by serialization class and object identifier and
     * works on ProtoKeySerialization and ProtoParametersSerialization objects.
     */
    public synchronized KeyParameters parseParameters(KeyTemplate template) throws GeneralSecurityException {
        ImmutableBytes typeUrl = KeyUtil.asciiBytes(template.getTypeUrl());
        return (KeyParameters) PrimitiveRegistry.get(parametersParsers, typeUrl).fn.apply(template);
    }

    public synchronized Keyset.Key serializeKey(BaseKey key) throws GeneralSecurityException {
        return (Keyset.Key) PrimitiveRegistry.get(keySerializers, key.getClass()).fn.apply(key);
    }

    public synchronized BaseKey parseKey(Keyset.Key key) throws GeneralSecurityException {
        ImmutableBytes typeUrl = KeyUtil.asciiBytes(key.getKeyData().getTypeUrl());
        return (BaseKey) PrimitiveRegistry.get(keyParsers, typeUrl).fn.apply(key);
    }
}
