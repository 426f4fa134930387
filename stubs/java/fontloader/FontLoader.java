// Stand-in for the emoji-compat font loader: on its executor it answers with the font
// provider's authority as the metadata (no font is fetched).
package fontloader;

import java.util.concurrent.Executor;

import callback.InitCallback;

public class FontLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
    private final String authority;

    public FontLoader(String authority) {
        this.authority = authority;
    }

    @Override
    public void load(InitCallback callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        target.execute(() -> callback.onLoaded(authority));
    }
}
