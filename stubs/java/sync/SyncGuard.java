// Stand-in for the transport's guarded store type.
package sync;

public interface SyncGuard {
}
