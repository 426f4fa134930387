package crypto.aessiv;

import common.Formatter;

import com.google.android.gms.internal.measurement.h1_2;

import java.util.Objects;

/**
 * Value object for AES-SIV settings; two instances are equal when the key size and variant match.
 */
public final class AesSivParameters extends keyset.KeyParameters {
    public final int keySize;
    public final AesSivVariant variant;

    public AesSivParameters(int keySize, AesSivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    /**
     * The builder starts with no key size and the NO_PREFIX variant; callers here set the size
     * with p before calling i.
     */
    public static h1_2 builder() {
        h1_2 b = new h1_2(7, false);
        b.p = null;
        b.q = AesSivVariant.NO_PREFIX;
        return b;
    }

    @Override
    public boolean hasIdRequirement() {
        // Any variant other than NO_PREFIX needs a key id.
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
        // Includes the class so that hashCode stays consistent with the value-based equals.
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
