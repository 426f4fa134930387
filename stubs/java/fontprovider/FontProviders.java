// Stand-in for the device's emoji font provider lookup: the first content provider that
// answers the emoji-font action, or none.
package fontprovider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fontloader.FontConfig;
import fontloader.FontLoader;

public final class FontProviders {
    private FontProviders() {
    }

    public static FontConfig createConfig(Context context) {
        for (ResolveInfo info : context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null) {
                return new FontConfig(new FontLoader(info.providerInfo.authority));
            }
        }
        return null;
    }
}
