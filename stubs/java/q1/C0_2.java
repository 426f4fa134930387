// Stand-in for the measurement SDK's network client component (DispatchTask kind 12).
package q1;

import androidx.fragment.app.l_2;

import analytics.ServiceHost;

public final class C0_2 extends l_2 {
    public C0_2(ServiceHost host) {
        super(host);
    }
}
