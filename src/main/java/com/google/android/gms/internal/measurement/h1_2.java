package com.google.android.gms.internal.measurement;

import crypto.aessiv.AesSivParameters;
import crypto.aessiv.AesSivVariant;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

/**
 * Builder of AesSivParameters (see AesSivParameters.builder()): p is the key size in bytes, q the
 * variant, and i() builds.
 */
public final class h1_2 {
    public Integer p;
    public AesSivVariant q;

    /** AesSivParameters.builder() passes (7, false); nothing reads them. */
    public h1_2(int kind, boolean flag) {
    }

    /** Sets the key size; the AES-SIV cipher takes 32-byte and 64-byte keys. */
    public void p(int keySize) throws InvalidAlgorithmParameterException {
        if (keySize != 32 && keySize != 64) {
            throw new InvalidAlgorithmParameterException(
                    "Invalid key size " + keySize + "; only 32-byte and 64-byte AES-SIV keys are supported");
        }
        p = keySize;
    }

    public AesSivParameters i() throws GeneralSecurityException {
        if (p == null) {
            throw new GeneralSecurityException("Key size is not set");
        }
        return new AesSivParameters(p, q);
    }
}
