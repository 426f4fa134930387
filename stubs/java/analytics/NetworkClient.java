// Stand-in for the measurement SDK's network client component (DispatchTask kind 12).
package analytics;

public final class NetworkClient extends MeasurementComponent {
    public NetworkClient(ServiceHost host) {
        super(host);
    }
}
