package resource;

import location.ResourceLocation;

/**
 * A network load of one container resource.
 */
public final class ResourceRequest {
    public final Object location;

    public ResourceRequest(ResourceLocation location) {
        this.location = location;
    }
}
