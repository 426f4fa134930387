// Stand-in for the compat library's font-loaded callback.
package text;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}
