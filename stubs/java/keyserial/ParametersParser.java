// Replacement for the key-management framework's ParametersParser: turns a KeyTemplate of one type URL into parameters.
package keyserial;

import bytes.ImmutableBytes;

public final class ParametersParser {
    public final ImmutableBytes typeUrl;
    public final KeyUtil.Fn fn;

    public ParametersParser(ImmutableBytes typeUrl, KeyUtil.Fn fn) {
        this.typeUrl = typeUrl;
        this.fn = fn;
    }
}
