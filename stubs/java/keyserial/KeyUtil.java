// Replacement for the key-management framework's serialization helpers: type URLs as bytes,
// prefix tests and the output prefix of a key (TINK: 0x01 + big-endian id, LEGACY/CRUNCHY: 0x00 + id, RAW: none).
package keyserial;

import bytes.ImmutableBytes;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class KeyUtil {
    /** One step of serialization or parsing, of parameters or of a key. */
    public interface Fn {
        Object apply(Object in) throws GeneralSecurityException;
    }

    private KeyUtil() {
    }

    public static ImmutableBytes asciiBytes(String s) {
        return new ImmutableBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    public static boolean isPrefix(byte[] prefix, byte[] data) {
        return data.length >= prefix.length && Arrays.equals(prefix, 0, prefix.length, data, 0, prefix.length);
    }

    public static ImmutableBytes outputPrefix(OutputPrefixType type, Integer id) throws GeneralSecurityException {
        if (type == OutputPrefixType.RAW) {
            return new ImmutableBytes(new byte[0]);
        }
        if (id == null) {
            throw new GeneralSecurityException("A key with output prefix " + type + " needs an id");
        }
        if (type == OutputPrefixType.TINK) {
            return new ImmutableBytes(ByteBuffer.allocate(5).put((byte) 1).putInt(id).array());
        }
        if (type == OutputPrefixType.LEGACY || type == OutputPrefixType.CRUNCHY) {
            return new ImmutableBytes(ByteBuffer.allocate(5).put((byte) 0).putInt(id).array());
        }
        throw new GeneralSecurityException("Unknown output prefix type " + type);
    }
}
