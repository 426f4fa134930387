// Stand-in for the measurement SDK's configuration: the app's manifest meta-data, system
// properties and the built-in flags.
package analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AnalyticsConfig extends MeasurementComponent {
    public AnalyticsConfig(ServiceHost host) {
        super(host);
    }

    public Bundle getMetaData() {
        Context context = ((ServiceHost) o).context;
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public long getBuildVersion() {
        return 74029L;
    }

    /** A system property, or "" when it is unset or unreadable. */
    public String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** A boolean meta-data value, or null when the key is absent. */
    public Boolean getBooleanFlag(String key) {
        Bundle metaData = getMetaData();
        return metaData != null && metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    public boolean skipsServiceCheck() {
        return false;
    }

    public boolean hasDeferredCollectionFlag() {
        return getBooleanFlag("deferred_analytics_collection") != null;
    }

    public boolean isEnabled(String appId, Flags.Flag flag) {
        return (Boolean) flag.get(null);
    }
}
