package deps;

import android.content.Context;

import tags.TagConfig;
import tags.TagOptions;

/**
 * What a container's runtime is built with. Readers cast the fields.
 */
public final class Dependencies {
    public final Object context;
    public final Object tagConfig;
    public final Object tagOptions;
    public final Object containerId;

    public Dependencies(Context context, TagConfig tagConfig, TagOptions tagOptions, String containerId) {
        this.context = context;
        this.tagConfig = tagConfig;
        this.tagOptions = tagOptions;
        this.containerId = containerId;
    }
}
