// Stand-in for the measurement SDK's in-app service entry: f is its host.
package com.google.android.gms.measurement.internal;

import analytics.ServiceHost;

public final class AppMeasurementDynamiteService {
    public final ServiceHost f;

    public AppMeasurementDynamiteService(ServiceHost host) {
        this.f = host;
    }
}
