package tracking;

/**
 * A parsed container resource and when it was loaded (loadedAt, ms; 0 for the default asset).
 */
public final class LoadedResource {
    public final ContainerResource resource;
    public final long loadedAt;

    public LoadedResource(ContainerResource resource, long loadedAt) {
        this.resource = resource;
        this.loadedAt = loadedAt;
    }
}
