// Stand-in for the measurement service's error reporter: its core.
package analytics;

public final class ErrorReporter {
    public final ServiceCore core;

    public ErrorReporter(ServiceCore core) {
        this.core = core;
    }
}
