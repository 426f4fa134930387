// Stand-in for the platform's package check: no package is restricted here.
package platform;

import android.content.Context;

public final class PackageChecker {
    public static PackageChecker of(Context context) {
        return new PackageChecker();
    }

    public boolean isRestricted() {
        return false;
    }
}
