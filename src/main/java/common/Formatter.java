package common;

/**
 * Small helpers of the crypto code: string building and the FIPS compatibility of an algorithm.
 */
public final class Formatter {
    private Formatter() {
    }

    public static String appendAndBuild(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    /** Kind 1 is an algorithm without FIPS validation: usable only outside FIPS-only mode. */
    public static boolean isCompatible(int kind) {
        return kind != 1 || !ParcelUtils.isRestricted();
    }
}
