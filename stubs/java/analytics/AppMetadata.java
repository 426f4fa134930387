// Stand-in for the measurement SDK's app identity component; TaskRunner kind 22 fills it in.
package analytics;

import java.util.List;

public final class AppMetadata extends MeasurementComponent {
    public String packageName;
    public String installerPackage;
    public String versionName;
    public int versionCode;
    public long installTime;
    public String googleAppId;
    public String admobAppId;
    public List safelistedEvents;
    public int isInstantApp;
    public String screenName;
    public int nameChanges;

    public AppMetadata(ServiceHost host, long startTime) {
        super(host);
    }

    /** TaskRunner kind 22 fills in and marks this component itself. */
    @Override
    public void initialize() {
    }

    public String getGmpAppId() {
        checkInitialized();
        return googleAppId;
    }

    public String getAppIdForDebug() {
        return packageName;
    }

    public void onNameChanged() {
        nameChanges++;
    }
}
