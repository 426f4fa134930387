// Stand-in for the measurement SDK's wrapper of an app id in log lines.
package analytics;

public final class LoggedValue {
    private final String value;

    public LoggedValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
