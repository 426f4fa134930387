// Stand-in for the measurement service's event-rule store: configs and engines per app id,
// none unless one is added.
package analytics;

import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.y0_2;

import java.util.HashMap;
import java.util.Map;

public final class EventRuleStore {
    public final Map<String, y0_2> v = new HashMap<>();
    public final Engines x = new Engines();

    public static final class Engines {
        public final Map<String, G_2> engines = new HashMap<>();

        public Object b(String appId) {
            return engines.get(appId);
        }
    }
}
