// Stand-in for the measurement service's error reporter: its core.
package analytics;

public final class ErrorReporter {
    public final BooleanValue core;

    public ErrorReporter(BooleanValue core) {
        this.core = core;
    }
}
