package tracking;

/**
 * Marks that a container runtime has started in this process.
 */
public final class RuntimeRegistry {
    public static RuntimeRegistry instance;
    public boolean started;

    public final void start() {
        this.started = true;
    }
}
