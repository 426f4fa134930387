// Stand-in for the measurement SDK's resource lookups: the google_app_id string.
package analytics;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class ResourceIds {
    private ResourceIds() {
    }

    /** The google_app_id string of the package, or null when there is none. */
    public static String getGoogleAppId(Context context, String resourcePackage) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("google_app_id", "string",
                TextUtils.isEmpty(resourcePackage) ? getPackageName(context) : resourcePackage);
        try {
            return id == 0 ? null : resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
