// Replacement for the key-management framework's parameters base class.
package keyset;

public abstract class KeyParameters {
    /** Whether keys with these parameters carry a key id in their output prefix. */
    public abstract boolean hasIdRequirement();
}
