/*
 * Holds the prebuilt AES-SIV parameters registered as AES256_SIV: a 64-byte key with the TINK
 * prefix variant, built once at class load.
 */
package crypto.aessiv;

import registry.InitializationException;

public abstract class AesSivTemplates {
    public static final AesSivParameters aes256SivParameters;

    static {
        AesSivParameters aesSivParameters;
        try {
            AesSivParameters.Builder b = AesSivParameters.builder();
            b.setKeySizeBytes(64);
            b.variant = AesSivVariant.TINK;
            aesSivParameters = b.build();
        } catch (Exception e) {
            // Builder errors surface as InitializationException while the class is loading.
            throw new InitializationException(e);
        }
        aes256SivParameters = aesSivParameters;
    }
}
