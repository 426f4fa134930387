// Stand-in for the SDK's service connection callback: hands a binding or a disconnect to the
// worker of its owner (the measurement client, or the tracker's ServiceConnector).
package tracking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import analytics.MeasurementClient;
import app.tagmanager.ServiceClientProxy;
import app.task.TaskRunner;

public final class ConnectionHandler implements ServiceConnection {
    public final Object owner;

    public ConnectionHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binding without a binder is dropped.
        if (owner instanceof ServiceConnector && binder != null) {
            ((ServiceConnector) owner).getMonitor().dispatcher.submit(
                    new TaskRunner(new ServiceClientProxy(binder, ServiceConnector.DESCRIPTOR, 0), this, 14, false));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (owner instanceof MeasurementClient) {
            ((MeasurementClient) owner).enqueue(new TaskRunner(this, name, 28, false));
        } else if (owner instanceof ServiceConnector) {
            ((ServiceConnector) owner).getMonitor().dispatcher.submit(new TaskRunner(this, name, 15, false));
        }
    }
}
