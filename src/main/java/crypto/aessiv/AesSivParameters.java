/*
 * Immutable AES-SIV key settings: a key size in bytes plus an output-prefix variant. builder()
 * seeds a Builder with no size and the NO_PREFIX variant. setKeySizeBytes accepts only 32 or 64,
 * and build refuses to run until a size is set. Equality and hashing compare only size and
 * variant, so two objects built separately with 64 and TINK work as the same map key.
 */
package crypto.aessiv;

import common.Formatter;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

public final class AesSivParameters extends keyset.KeyParameters {
    public final int keySize;
    public final AesSivVariant variant;

    public AesSivParameters(int keySize, AesSivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    /**
     * The builder starts with no key size and the NO_PREFIX variant; callers here set the size
     * with setKeySizeBytes before calling build.
     */
    public static Builder builder() {
        Builder b = new Builder();
        b.keySizeBytes = null;
        b.variant = AesSivVariant.NO_PREFIX;
        return b;
    }

    /** Builder of AesSivParameters: the key size in bytes and the variant. */
    public static final class Builder {
        /**
         * Null until setKeySizeBytes succeeds. A Builder made with new instead of builder() also
         * starts with a null variant.
         */
        public Integer keySizeBytes;
        public AesSivVariant variant;

        /** Sets the key size; the AES-SIV cipher takes 32-byte and 64-byte keys. */
        public void setKeySizeBytes(int keySize) throws InvalidAlgorithmParameterException {
            // A rejected size, such as 48, throws and leaves any size accepted earlier in place.
            if (keySize != 32 && keySize != 64) {
                throw new InvalidAlgorithmParameterException(
                        "Invalid key size " + keySize + "; only 32-byte and 64-byte AES-SIV keys are supported");
            }
            keySizeBytes = keySize;
        }

        public AesSivParameters build() throws GeneralSecurityException {
            if (keySizeBytes == null) {
                throw new GeneralSecurityException("Key size is not set");
            }
            return new AesSivParameters(keySizeBytes, variant);
        }
    }

    @Override
    public boolean hasIdRequirement() {
        // Any prefixed variant, such as TINK, needs a key id to form the prefix; only NO_PREFIX
        // does not.
        return variant != AesSivVariant.NO_PREFIX;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AesSivParameters)) {
            return false;
        }
        AesSivParameters that = (AesSivParameters) obj;
        return that.keySize == keySize && that.variant == variant;
    }

    @Override
    public int hashCode() {
        // Mixing in the class keeps these hashes apart from other types hashed from the same two
        // values.
        return Objects.hash(AesSivParameters.class, keySize, variant);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AesSiv Parameters (variant: ");
        sb.append(variant);
        sb.append(", ");
        return Formatter.appendAndBuild(sb, keySize, "-byte key)");
    }
}
