// Stand-in for the Play services availability check: looks the package up on the device.
package availability;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ServiceAvailability {
    public static final ServiceAvailability instance = new ServiceAvailability();

    /** 0 when Play services is installed at minVersion or later, 2 when older, 1 when missing. */
    public int checkAvailability(Context context, int minVersion) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
