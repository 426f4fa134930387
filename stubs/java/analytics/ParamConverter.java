// Stand-in for the measurement service's parameter converter.
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.J0_2;
import com.google.android.gms.internal.measurement.b_2;

import java.util.HashMap;
import java.util.Map;

public final class ParamConverter {
    /** Sets the parameter's value. */
    public void setValue(J0_2 param, Object value) {
        param.p.value = value;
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
    public static EventRecord toEventRecord(b_2 event) {
        Bundle params = new Bundle();
        for (Object entry : event.c.entrySet()) {
            Map.Entry<String, Object> param = (Map.Entry<String, Object>) entry;
            ResultCollector.put(params, param.getKey(), param.getValue());
        }
        return new EventRecord(event.a, new EventParams(params), "app", event.b);
    }
}
