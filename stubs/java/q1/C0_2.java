// Stand-in for the measurement SDK's network client component (DispatchTask kind 12).
package q1;

import analytics.MeasurementComponent;

import analytics.ServiceHost;

public final class C0_2 extends MeasurementComponent {
    public C0_2(ServiceHost host) {
        super(host);
    }
}
