// Replacement for the key-management framework's immutable byte string: a copied array compared by value.
package bytes;

import java.util.Arrays;

public final class ImmutableBytes {
    public final byte[] array;

    public ImmutableBytes(byte[] array) {
        this.array = array.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImmutableBytes && Arrays.equals(array, ((ImmutableBytes) obj).array);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(array);
    }
}
