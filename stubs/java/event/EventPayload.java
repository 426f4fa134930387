// Stand-in for a transport event: its name, bytes and the metadata that backends add.
package event;

import java.util.Map;

public class EventPayload {
    public final String name;
    public final byte[] data;
    public final Map<String, String> metadata;

    public EventPayload(String name, byte[] data, Map<String, String> metadata) {
        this.name = name;
        this.data = data;
        this.metadata = metadata;
    }
}
