// Replacement for the key-management framework's read-only keyset view handed to primitive wrappers.
package wrapping;

import java.util.HashMap;
import java.util.List;

import keyset.KeyEntry;

public final class KeysetView {
    public final List<KeyEntry> entries;
    private final int primaryIndex;
    /** Keyset annotations, keyed by annotation class. */
    public final HashMap<Class<?>, Object> annotations;

    public KeysetView(List<KeyEntry> entries, int primaryIndex, HashMap<Class<?>, Object> annotations) {
        this.entries = List.copyOf(entries);
        this.primaryIndex = primaryIndex;
        this.annotations = annotations;
    }

    public KeyEntry entryAt(int i) {
        return entries.get(i);
    }

    public KeyEntry primary() {
        return entries.get(primaryIndex);
    }
}
