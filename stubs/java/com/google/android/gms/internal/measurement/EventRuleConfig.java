// Stand-in for an app's event-rule config: the number of its rules.
package com.google.android.gms.internal.measurement;

public final class EventRuleConfig {
    private final int rules;

    public EventRuleConfig(int rules) {
        this.rules = rules;
    }

    public int q() {
        return rules;
    }
}
