package tracking;

/**
 * A parsed container resource and when it was loaded (loadedAt, ms; 0 for the default asset).
 */
public final class LoadedResource {
    public final Object resource;
    public final long loadedAt;

    public LoadedResource(Object resource, long loadedAt) {
        this.resource = resource;
        this.loadedAt = loadedAt;
    }
}
