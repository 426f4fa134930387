// Stand-in for the measurement SDK's event-rule engine, with no rules: every event is applied
// unchanged.
package com.google.android.gms.internal.measurement;

public final class EventRuleEngine {
    public final EngineResult c = new EngineResult();

    public boolean evaluate(EngineEvent event) {
        c.a = event;
        c.b = event;
        c.c.clear();
        return true;
    }
}
