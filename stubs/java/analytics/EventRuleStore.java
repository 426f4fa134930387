// Stand-in for the measurement service's event-rule store: configs and engines per app id,
// none unless one is added.
package analytics;

import com.google.android.gms.internal.measurement.EventRuleEngine;
import com.google.android.gms.internal.measurement.EventRuleConfig;

import java.util.HashMap;
import java.util.Map;

public final class EventRuleStore {
    public final Map<String, EventRuleConfig> configs = new HashMap<>();
    public final Engines engines = new Engines();

    public static final class Engines {
        public final Map<String, EventRuleEngine> engines = new HashMap<>();

        public Object get(String appId) {
            return engines.get(appId);
        }
    }
}
