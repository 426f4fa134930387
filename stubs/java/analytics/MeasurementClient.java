// Stand-in for the measurement SDK's client of the measurement service. Play services can't be
// had, so it connects to the in-app ServiceStub.
package analytics;

import android.content.ComponentName;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

public final class MeasurementClient extends MeasurementComponent {
    public MeasurementService service;

    public MeasurementClient(ServiceHost host) {
        super(host);
    }

    @Override
    public void initialize() {
        super.initialize();
        restart();
    }

    public void clear() {
        service = null;
    }

    public void restart() {
        service = new ServiceStub(new ServiceCore((ServiceHost) o));
    }

    /** Fetches the app instance id into ref on the worker. */
    public void requestId(AtomicReference<String> ref) {
        enqueue(() -> {
            try {
                if (service != null) {
                    ref.set(service.C(getEventListener(false)));
                }
            } catch (RemoteException e) {
                ((ServiceHost) o).logger.error.logValue(e, "Failed to get app instance id");
            }
        });
    }

    public EventListener getEventListener(boolean unused) {
        AppMetadata metadata = ((ServiceHost) o).getAppMetadata();
        return new EventListener(metadata.packageName, metadata.googleAppId);
    }

    public void enqueue(Runnable task) {
        ((ServiceHost) o).scheduler.post(task);
    }

    /** The in-app service is never disconnected for idleness, so a finished call needs no record. */
    public void onServiceCallCompleted() {
    }

    public static void onServiceDisconnected(MeasurementClient client, ComponentName name) {
        client.service = null;
        ((ServiceHost) client.o).logger.verbose.logValue(name, "Disconnected from device MeasurementService");
    }
}
