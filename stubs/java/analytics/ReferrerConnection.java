// Stand-in for the measurement SDK's install-referrer connection: a binding hands the referrer
// service to the worker (TaskRunner kind 21).
package analytics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;

import app.task.TaskRunner;

public final class ReferrerConnection implements ServiceConnection {
    public final Owner owner;
    public final String packageName;

    public ReferrerConnection(ServiceHost host, String packageName) {
        this.owner = new Owner(host);
        this.packageName = packageName;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null) {
            owner.host.scheduler.post(new TaskRunner(this, new InstallReferrerServiceProxy(binder), this));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public static final class Owner {
        public final ServiceHost host;

        Owner(ServiceHost host) {
            this.host = host;
        }
    }
}
