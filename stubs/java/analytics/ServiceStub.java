// Stand-in for the measurement service side (Play services can't be had): an in-app service
// over ServiceCore, which keeps what it receives.
package analytics;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.task.DispatchTask;

public final class ServiceStub implements MeasurementService {
    public final ServiceCore core;
    /** The last screen the app reported. */
    public ScreenInfo screen;
    private String appInstanceId;

    public ServiceStub(ServiceCore core) {
        this.core = core;
    }

    /** Logs an event for the app. */
    public void g(EventRecord event, EventListener app) {
        core.k(event, app.o);
    }

    @Override
    public void setCurrentScreen(String name, String className, String packageName, long id) {
        screen = new ScreenInfo(name, className, id);
    }

    /** Logs the event, then answers it as a marshalled name and parameters. */
    @Override
    public byte[] bundleEvent(EventRecord event, String appId) {
        new DispatchTask(event, appId, this, 10).run();
        Parcel parcel = Parcel.obtain();
        parcel.writeString(event.o);
        parcel.writeBundle(event.params.copy());
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Override
    public List getConditionalProperties(String origin, String name, EventListener app) {
        return getConditionalPropertiesForApp(app.o, origin, name);
    }

    /** The properties of the app whose name starts with name. */
    @Override
    public List getConditionalPropertiesForApp(String appId, String origin, String name) {
        List<ConditionalProperty> found = new ArrayList<>();
        for (ConditionalProperty property : core.properties.values()) {
            if (property.appId.equals(appId) && (name == null || property.userProperty.name.startsWith(name))) {
                found.add(property);
            }
        }
        return found;
    }

    @Override
    public synchronized String C(EventListener app) {
        if (appInstanceId == null) {
            appInstanceId = UUID.randomUUID().toString().replace("-", "");
        }
        return appInstanceId;
    }

    @Override
    public void p(Bundle params, EventListener app) {
        core.getScheduler().post(new DispatchTask(this, app.o, params, 7));
    }
}
