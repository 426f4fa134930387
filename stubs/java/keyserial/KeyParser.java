// Replacement for the key-management framework's KeyParser: turns a Keyset.Key of one type URL into a key.
package keyserial;

import bytes.ImmutableBytes;

public final class KeyParser {
    public final ImmutableBytes typeUrl;
    public final KeyUtil.Fn fn;

    public KeyParser(ImmutableBytes typeUrl, KeyUtil.Fn fn) {
        this.typeUrl = typeUrl;
        this.fn = fn;
    }
}
