package tracking;

import android.os.Bundle;

import java.util.Date;

import tags.TagConfig;

/**
 * An event logged to the tag-manager service. A passthrough event is also forwarded as it is.
 */
public final class TagEvent {
    public final String name;
    public final Bundle params;
    public final Date timestamp;
    public final boolean passthrough;

    public TagEvent(String name, Bundle params, String origin, Date timestamp, boolean passthrough, TagConfig tagConfig) {
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
        this.passthrough = passthrough;
    }
}
