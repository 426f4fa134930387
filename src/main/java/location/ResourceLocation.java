package location;

import android.net.Uri;

/**
 * A container and the query it is loaded with (null for the published version).
 */
public final class ResourceLocation {
    public final String containerId;
    public String query;

    public ResourceLocation(String containerId, String query) {
        this.containerId = containerId;
        this.query = query;
    }

    /**
     * A preview link names its container in the id parameter; when it is this one, the link's
     * query becomes the query of the next load.
     */
    public final boolean canPreview(Uri uri, String containerId) {
        if (!containerId.equals(uri.getQueryParameter("id"))) {
            return false;
        }
        this.query = uri.getEncodedQuery();
        return true;
    }
}
