package crypto.aessiv;

import aead.DeterministicCipher;

import app.crypto.tink.PrefixedPrimitive;

import com.google.crypto.tink.proto.KeyData;

import keys.BaseKey;

import registry.KeyManagerRegistry;
import registry.LegacyKey;
import registry.PrimitiveConstructor;

import java.security.GeneralSecurityException;

/**
 * Kind 1 (the only one): the cipher of a legacy key, made by the key manager of its type URL and
 * given the key's output prefix.
 */
public final class LegacyPrimitiveFactory implements PrimitiveConstructor.Fn {
    private final int kind;

    public LegacyPrimitiveFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct(BaseKey key) throws GeneralSecurityException {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        LegacyKey legacyKey = (LegacyKey) key;
        KeyData keyData = legacyKey.keyData;
        DeterministicCipher raw = (DeterministicCipher) KeyManagerRegistry.GLOBAL.get(keyData.getTypeUrl())
                .getPrimitive(keyData.getValue());
        return new PrefixedPrimitive(raw, legacyKey.prefixType, legacyKey.getOutputPrefix().array);
    }
}
