package appcontext;

import android.content.Context;

/**
 * Holds the context that a resource store opens its files and assets with.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
