// Stand-in for the platform's instant-app check.
package platform;

import android.content.Context;

public final class AppTypeChecker {
    private AppTypeChecker() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
