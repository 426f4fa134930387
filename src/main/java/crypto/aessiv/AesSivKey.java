/*
 * Makes AES-SIV keys only through create, which checks the key bytes and the id against the
 * parameters before the object exists. It then computes the output prefix once and stores it with
 * the key for ciphers built from it.
 */
package crypto.aessiv;

import app.crypto.tink.OutputPrefixMapping;

import bytes.ImmutableBytes;

import keys.BaseKey;

import keyserial.KeyUtil;

import java.security.GeneralSecurityException;

/**
 * An AES-SIV key: its parameters, key bytes, key id (null without a prefix) and output prefix.
 */
public final class AesSivKey extends BaseKey {
    public final AesSivParameters parameters;
    public final ImmutableBytes keyBytes;
    public final Integer idRequirement;
    public final ImmutableBytes outputPrefix;

    private AesSivKey(AesSivParameters parameters, ImmutableBytes keyBytes, Integer idRequirement,
            ImmutableBytes outputPrefix) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
        this.outputPrefix = outputPrefix;
    }

    public static AesSivKey create(AesSivParameters parameters, ImmutableBytes keyBytes, Integer idRequirement)
            throws GeneralSecurityException {
        // Example: parameters with keySize 64 reject a 32-byte array.
        if (keyBytes.array.length != parameters.keySize) {
            throw new GeneralSecurityException("Key size mismatch: " + keyBytes.array.length + " bytes for " + parameters);
        }
        // An id must be given exactly when the parameters require one; null with no requirement,
        // or an id with one, passes.
        if ((idRequirement != null) != parameters.hasIdRequirement()) {
            throw new GeneralSecurityException("Key id " + idRequirement + " does not fit " + parameters);
        }
        // The prefix follows from the variant's output prefix type together with the id.
        ImmutableBytes prefix = KeyUtil.outputPrefix(
                OutputPrefixMapping.toOutputPrefixType(parameters.variant), idRequirement);
        return new AesSivKey(parameters, keyBytes, idRequirement, prefix);
    }

    @Override
    public AesSivParameters getParameters() {
        return parameters;
    }
}
