package util;

import com.google.crypto.tink.subtle.Bytes;

import java.security.GeneralSecurityException;

/**
 * Small shared helpers.
 */
public final class Utils {
    private Utils() {
    }

    /** The arrays one after another in one new array. */
    public static byte[] concat(byte[]... arrays) throws GeneralSecurityException {
        return Bytes.concat(arrays);
    }
}
