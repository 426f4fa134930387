// Stand-in for the measurement service's parameter converter.
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.DefaultEventParamBuilder;
import com.google.android.gms.internal.measurement.EngineEvent;

import java.util.HashMap;
import java.util.Map;

public final class ParamConverter {
    /** Sets the parameter's value. */
    public void g0(DefaultEventParamBuilder param, Object value) {
        param.instance.value = value;
    }

    /** The bundle as a map; with deep set, nested bundles too. */
    public static Map toMap(boolean deep, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, deep && value instanceof Bundle ? toMap(true, (Bundle) value) : value);
        }
        return map;
    }

    /** An engine event as an app event. */
    public static EventRecord toEventRecord(EngineEvent event) {
        Bundle params = new Bundle();
        for (Object entry : event.params.entrySet()) {
            Map.Entry<String, Object> param = (Map.Entry<String, Object>) entry;
            ResultCollector.put(params, param.getKey(), param.getValue());
        }
        return new EventRecord(event.name, new EventParams(params), "app", event.timestamp);
    }
}
