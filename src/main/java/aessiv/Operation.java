/*
 * Converts AES-SIV parameters and keys to and from their Tink protobuf forms. A single apply call
 * handles every direction, choosing the case by the kind fixed at construction. The two parsing
 * cases share the parameters helper, so both map output prefix types to variants in one place. A
 * protobuf parse failure in any case is rethrown as GeneralSecurityException.
 */
package aessiv;

import app.crypto.tink.OutputPrefixMapping;

import bytes.ImmutableBytes;

import com.google.crypto.tink.proto.AesSivKeyFormat;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import crypto.aessiv.AesSivKey;
import crypto.aessiv.AesSivKeyTypes;
import crypto.aessiv.AesSivParameters;

import keyserial.KeyUtil;

import java.security.GeneralSecurityException;

/**
 * The AES-SIV serialization steps, one per kind: 2 parameters to a KeyTemplate, 3 a KeyTemplate
 * to parameters, 4 a key to a Keyset.Key, 5 a Keyset.Key to a key.
 */
public final class Operation implements KeyUtil.Fn {
    /**
     * Set once; an unknown value is not rejected until apply runs.
     */
    private final int kind;

    public Operation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object in) throws GeneralSecurityException {
        try {
            switch (kind) {
                case 2: {
                    AesSivParameters parameters = (AesSivParameters) in;
                    // The template value is a serialized AesSivKeyFormat that holds only the key
                    // size; the variant travels as the output prefix type.
                    return KeyTemplate.newBuilder()
                            .setTypeUrl(AesSivKeyTypes.TYPE_URL)
                            .setValue(AesSivKeyFormat.newBuilder().setKeySize(parameters.keySize).build().toByteString())
                            .setOutputPrefixType(OutputPrefixMapping.toOutputPrefixType(parameters.variant))
                            .build();
                }
                case 3: {
                    KeyTemplate template = (KeyTemplate) in;
                    // A malformed value throws InvalidProtocolBufferException, which the catch
                    // below turns into GeneralSecurityException.
                    AesSivKeyFormat format = AesSivKeyFormat.parseFrom(template.getValue());
                    return parameters(format.getKeySize(), template.getOutputPrefixType());
                }
                case 4: {
                    AesSivKey key = (AesSivKey) in;
                    // No version is set, so it keeps the protobuf default of 0, which is the only
                    // version case 5 accepts.
                    com.google.crypto.tink.proto.AesSivKey proto = com.google.crypto.tink.proto.AesSivKey.newBuilder()
                            .setKeyValue(ByteString.copyFrom(key.keyBytes.array))
                            .build();
                    // A key without an ID requirement is written with key ID 0.
                    return Keyset.Key.newBuilder()
                            .setKeyData(KeyData.newBuilder()
                                    .setTypeUrl(AesSivKeyTypes.TYPE_URL)
                                    .setValue(proto.toByteString())
                                    .setKeyMaterialType(KeyData.KeyMaterialType.SYMMETRIC))
                            .setOutputPrefixType(OutputPrefixMapping.toOutputPrefixType(key.parameters.variant))
                            .setKeyId(key.idRequirement == null ? 0 : key.idRequirement)
                            .build();
                }
                case 5: {
                    Keyset.Key key = (Keyset.Key) in;
                    com.google.crypto.tink.proto.AesSivKey proto =
                            com.google.crypto.tink.proto.AesSivKey.parseFrom(key.getKeyData().getValue());
                    // Any other version is refused before the key bytes are used.
                    if (proto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 AesSivKey is accepted");
                    }
                    // The key size is taken from the length of the stored key bytes, since the key
                    // proto has no size field of its own.
                    AesSivParameters parameters = parameters(proto.getKeyValue().size(), key.getOutputPrefixType());
                    // The stored key ID is passed on only when the variant needs one; otherwise it
                    // is ignored and null is passed.
                    return AesSivKey.create(parameters, new ImmutableBytes(proto.getKeyValue().toByteArray()),
                            parameters.hasIdRequirement() ? key.getKeyId() : null);
                }
                default:
                    // This IllegalStateException is not caught by the handler below, so it leaves
                    // apply unwrapped.
                    throw new IllegalStateException("Unknown kind " + kind);
            }
        } catch (InvalidProtocolBufferException e) {
            throw new GeneralSecurityException("Parsing AES-SIV failed", e);
        }
    }

    /**
     * Builds parameters from a key size and a protobuf output prefix type, converting the prefix
     * type to a variant.
     */
    private static AesSivParameters parameters(int keySize, com.google.crypto.tink.proto.OutputPrefixType prefix)
            throws GeneralSecurityException {
        AesSivParameters.Builder b = AesSivParameters.builder();
        b.setKeySizeBytes(keySize);
        b.variant = OutputPrefixMapping.toVariant(prefix);
        return b.build();
    }
}
