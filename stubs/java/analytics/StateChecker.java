// Stand-in for the measurement SDK's pending-state check.
package analytics;

public final class StateChecker {
    public final ServiceHost host;

    public StateChecker(ServiceHost host) {
        this.host = host;
    }

    public boolean isPending() {
        return host.prefsStore.pendingValue.get() != null;
    }

    public boolean isReady() {
        return host.started;
    }
}
