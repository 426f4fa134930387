package crypto.aessiv;

import registry.InitializationException;

import com.google.android.gms.internal.measurement.h1_2;

public abstract class AesSivTemplates {
    public static final AesSivParameters aes256SivParameters;

    static {
        // Built once at class load; any builder failure becomes InitializationException and fails
        // class initialisation.
        AesSivParameters aesSivParameters;
        try {
            h1_2 b = AesSivParameters.builder();
            b.p(64);
            b.q = AesSivVariant.TINK;
            aesSivParameters = b.i();
        } catch (Exception e) {
            throw new InitializationException(e);
        }
        aes256SivParameters = aesSivParameters;
    }
}
