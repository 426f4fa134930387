/*
 * Static setup for the AES-SIV key type: four serializer and parser objects share the AES-SIV type
 * URL, plus two lookup tables between AesSivVariant and the proto OutputPrefixType. toVariant and
 * toOutputPrefixType read those tables and throw GeneralSecurityException for any value without an
 * entry. The tables are not symmetric: LEGACY reads as CRUNCHY, but CRUNCHY writes back as
 * CRUNCHY. So a LEGACY key parsed and then serialized comes out as CRUNCHY.
 */
package app.crypto.tink;

import crypto.aessiv.AesSivKey;
import crypto.aessiv.AesSivParameters;
import crypto.aessiv.AesSivVariant;
import aessiv.Operation;

import bytes.ImmutableBytes;

import keyserial.KeyParser;
import keyserial.KeySerializer;
import keyserial.KeyUtil;
import keyserial.ParametersParser;
import keyserial.ParametersSerializer;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class OutputPrefixMapping {
    public static final ParametersSerializer aesSivKeyManager;

    public static final ParametersParser aesSivKeyTemplate;

    public static final KeySerializer aesSivKeyType;

    public static final KeyParser aesSivKeyFormat;

    static {
        // The same type URL bytes go to both parsers, so parameters and keys are matched under one
        // URL.
        ImmutableBytes typeUrl = KeyUtil.asciiBytes("type.googleapis.com/google.crypto.tink.AesSivKey");
        aesSivKeyManager = new ParametersSerializer(AesSivParameters.class, new Operation(2));
        aesSivKeyTemplate = new ParametersParser(typeUrl, new Operation(3));
        aesSivKeyType = new KeySerializer(AesSivKey.class, new Operation(4));
        aesSivKeyFormat = new KeyParser(typeUrl, new Operation(5));
    }

    public static final Map<AesSivVariant, OutputPrefixType> variantToPrefix;

    static {
        HashMap<AesSivVariant, OutputPrefixType> temp = new HashMap<>();
        temp.put(AesSivVariant.NO_PREFIX, OutputPrefixType.RAW);
        temp.put(AesSivVariant.TINK, OutputPrefixType.TINK);
        temp.put(AesSivVariant.CRUNCHY, OutputPrefixType.CRUNCHY);
        // Wrapped as unmodifiable so callers cannot change the mapping after class initialization.
        variantToPrefix = Collections.unmodifiableMap(temp);
    }

    public static final Map<OutputPrefixType, AesSivVariant> prefixToVariant;

    static {
        Map<OutputPrefixType, AesSivVariant> temp =
                new EnumMap<>(OutputPrefixType.class);
        temp.put(OutputPrefixType.RAW, AesSivVariant.NO_PREFIX);
        temp.put(OutputPrefixType.TINK, AesSivVariant.TINK);
        temp.put(OutputPrefixType.CRUNCHY, AesSivVariant.CRUNCHY);
        // Only this direction has a LEGACY entry. There is no variant that maps back to LEGACY.
        temp.put(OutputPrefixType.LEGACY, AesSivVariant.CRUNCHY);
        prefixToVariant = Collections.unmodifiableMap(temp);
    }

    /**
     * Any prefix type without an entry is rejected, for example a value outside RAW, TINK, CRUNCHY
     * and LEGACY. The error message shows its proto number.
     */
    public static AesSivVariant toVariant(OutputPrefixType prefix) throws GeneralSecurityException {
        if (!prefixToVariant.containsKey(prefix)) {
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.getNumber());
        }
        return prefixToVariant.get(prefix);
    }

    public static OutputPrefixType toOutputPrefixType(AesSivVariant variant)
            throws GeneralSecurityException {
        // A null variant has no entry in the HashMap, so it is rejected here with the message
        // ending in "null".
        if (!variantToPrefix.containsKey(variant)) {
            throw new GeneralSecurityException("Unable to serialize variant: " + variant);
        }
        return variantToPrefix.get(variant);
    }
}
