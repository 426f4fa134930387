package app.task;

import tracking.LoadedResource;

/**
 * A loaded container resource with the source it came from (0 network, 1 saved file, 2 asset).
 */
public final class LoadResult {
    public final Object resource;
    public final Object settings;
    public final int source;

    public LoadResult(LoadedResource resource, Settings settings, int source) {
        this.resource = resource;
        this.settings = settings;
        this.source = source;
    }
}
