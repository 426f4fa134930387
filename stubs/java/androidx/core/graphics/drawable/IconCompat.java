// Stand-in for the compat icon: wraps a platform Icon.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final Icon icon;

    private IconCompat(Icon icon) {
        this.icon = icon;
    }

    public static IconCompat createFromIcon(Icon icon) {
        return new IconCompat(icon);
    }

    public Icon toIcon(Context context) {
        return icon;
    }
}
