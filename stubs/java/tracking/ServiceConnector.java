// Stand-in for the connector to the device's AnalyticsService: binds it once when asked; a
// binding that arrives reaches it through ConnectionHandler. Hits go to the bound service as
// one transaction each.
package tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.tagmanager.ServiceClientProxy;

public class ServiceConnector extends AnalyticsComponent {
    static final String DESCRIPTOR = "tracking.IAnalyticsService";
    public ServiceClientProxy service;
    private final ConnectionHandler connection = new ConnectionHandler(this);
    private boolean bindRequested;

    ServiceConnector(AnalyticsContext analytics) {
        super(analytics);
    }

    public boolean isConnected() {
        return service != null;
    }

    public void connect() {
        if (!bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.google.android.gms.analytics.service.START").setPackage("com.google.android.gms");
            if (!getMonitor().context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                logWarn("Device AnalyticsService not available", null);
            }
        }
    }

    public void onConnected() {
        log(Log.DEBUG, "Device AnalyticsService bound", service, null, null);
    }

    public AnalyticsBackend getBackend() {
        return getMonitor().backend;
    }

    public boolean send(Hit hit) {
        if (service == null) {
            return false;
        }
        Parcel data = service.g();
        data.writeMap(hit.params);
        data.writeLong(hit.hitTime);
        try {
            service.K(data, 1);
            return true;
        } catch (RemoteException e) {
            logWarn("Failed to send hit to the device AnalyticsService", e);
            return false;
        }
    }
}
