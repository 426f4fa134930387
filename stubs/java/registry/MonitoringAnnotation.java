// Replacement for the key-management framework's monitoring annotation: the key under which a keyset carries it.
package registry;

public final class MonitoringAnnotation {
}
