package common;

import com.google.crypto.tink.config.TinkFips;

/**
 * The FIPS-only flag of the crypto code.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /** True when only FIPS-validated algorithms may be used; the flag is the cipher library's own. */
    public static boolean isRestricted() {
        return TinkFips.useOnlyFips();
    }
}
