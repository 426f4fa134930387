// Stand-in for the transport's one backend: decorates events with the device's SDK level and model.
package transport;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import event.EventPayload;

public class DeviceBackend implements TransportBackend {
    public static final String NAME = "device";

    @Override
    public EventPayload decorate(EventPayload payload) {
        Map<String, String> metadata = new HashMap<>(payload.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new EventPayload(payload.name, payload.data, metadata);
    }
}
