package holders;

/**
 * An object that holds nothing.
 */
public final class EmptyHolder {
}
