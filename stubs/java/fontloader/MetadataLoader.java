// Stand-in for the emoji-compat metadata loader type.
package fontloader;

import callback.InitCallback;

public interface MetadataLoader {
    void load(InitCallback callback);
}
