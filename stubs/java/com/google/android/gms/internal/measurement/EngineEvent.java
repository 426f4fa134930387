// Stand-in for an event as the measurement SDK's event-rule engine sees it.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public final class EngineEvent {
    public final String name;
    public final long timestamp;
    public final Map params;

    public EngineEvent(String name, long time, Map params) {
        this.name = name;
        this.timestamp = time;
        this.params = params;
    }
}
