package resource;

import android.net.Uri;

import location.ResourceLocation;

/**
 * Where container resources are served from. baseUrl is a setting: the host (or a test) sets it.
 */
public final class ConfigHolder {
    public static String baseUrl;

    public ConfigHolder(int kind) {
    }

    /**
     * A preview asks with its own query; a plain load asks for the container id.
     */
    public static String buildUrl(ResourceLocation location) {
        return baseUrl + "?" + (location.query != null ? location.query : "id=" + Uri.encode(location.containerId));
    }
}
