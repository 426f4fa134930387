// Replacement for the key-management framework's prefix map: the primitives of a keyset by output prefix
// (5 bytes or empty).
package registry;

import bytes.ImmutableBytes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PrefixMap<P> {
    private static final ImmutableBytes EMPTY = new ImmutableBytes(new byte[0]);

    private final HashMap<ImmutableBytes, List<P>> byPrefix;

    public PrefixMap(HashMap<ImmutableBytes, List<P>> byPrefix) {
        this.byPrefix = byPrefix;
    }

    /** The primitives whose 5-byte prefix starts data, then those without a prefix. */
    public List<P> getAllWithMatchingPrefix(byte[] data) {
        List<P> all = new ArrayList<>();
        if (data.length >= 5) {
            all.addAll(byPrefix.getOrDefault(new ImmutableBytes(Arrays.copyOf(data, 5)), List.of()));
        }
        all.addAll(byPrefix.getOrDefault(EMPTY, List.of()));
        return all;
    }
}
