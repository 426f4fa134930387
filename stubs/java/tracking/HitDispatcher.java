// Stand-in for the analytics hit dispatcher: permissions, device service, local store and the
// upload schedule (no upload is made; scheduleDispatch only marks stored hits as waiting).
package tracking;

import android.Manifest;
import android.content.pm.PackageManager;

public class HitDispatcher extends AnalyticsComponent {
    public final boolean missingPermissions;
    public final ServiceConnector deviceService;
    public final HitStore hitStore;
    private final PrefsHolder configStore;
    public boolean dispatchScheduled;

    HitDispatcher(AnalyticsContext analytics) {
        super(analytics);
        missingPermissions = analytics.context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED
                || analytics.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED;
        deviceService = new ServiceConnector(analytics);
        hitStore = new HitStore(analytics);
        configStore = new PrefsHolder(analytics);
        deviceService.initialize();
        hitStore.initialize();
        initialize();
    }

    public PrefsHolder getConfigStore() {
        return configStore;
    }

    public void ensureConnected() {
        if (!deviceService.isConnected()) {
            deviceService.connect();
        }
    }

    public void scheduleDispatch() {
        dispatchScheduled = true;
        logVerbose(hitStore.countHits(), "Stored hits waiting for dispatch");
    }

    public void onServiceConnected() {
        logInfo("Device AnalyticsService connected");
    }
}
