// Stand-in for the measurement SDK's component base: one part of the
// measurement host, initialized once and checked before use. o is the host.
package analytics;

public abstract class MeasurementComponent {
    public final Object o;
    public boolean initialized;

    public MeasurementComponent(ServiceHost host) {
        this.o = host;
        host.componentCount++;
    }

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        ((ServiceHost) o).onComponentInitialized();
        initialized = true;
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void checkOnThread() {
        ((ServiceHost) o).scheduler.checkOnThread();
    }

    /** Records an error with its detail. */
    public void logError(String detail, String message) {
        ((ServiceHost) o).logger.error.logValue(message, detail);
    }
}
