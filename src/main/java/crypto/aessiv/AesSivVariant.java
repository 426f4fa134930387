package crypto.aessiv;

/**
 * How an AES-SIV key marks its ciphertexts: TINK and CRUNCHY prepend a 5-byte prefix with the key
 * id, NO_PREFIX prepends nothing.
 */
public enum AesSivVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
