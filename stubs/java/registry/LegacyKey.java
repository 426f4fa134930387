// Replacement for the key-management framework's legacy key: a key proto kept as it is, for key types
// that have no parser, made usable through their key manager.
package registry;

import bytes.ImmutableBytes;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

import keys.BaseKey;
import keyserial.KeyUtil;
import keyset.KeyParameters;

public final class LegacyKey extends BaseKey {
    public final KeyData keyData;
    public final OutputPrefixType prefixType;
    public final Integer idRequirement;

    public LegacyKey(KeyData keyData, OutputPrefixType prefixType, Integer idRequirement) {
        this.keyData = keyData;
        this.prefixType = prefixType;
        this.idRequirement = idRequirement;
    }

    public ImmutableBytes getOutputPrefix() throws GeneralSecurityException {
        return KeyUtil.outputPrefix(prefixType, idRequirement);
    }

    @Override
    public KeyParameters getParameters() {
        return new KeyParameters() {
            @Override
            public boolean hasIdRequirement() {
                return prefixType != OutputPrefixType.RAW;
            }

            @Override
            public String toString() {
                return "(typeUrl=" + keyData.getTypeUrl() + ", outputPrefixType=" + prefixType + ")";
            }
        };
    }
}
