// Stand-in for an app's event-rule config: the number of its rules.
package com.google.android.gms.internal.measurement;

public final class y0_2 {
    private final int rules;

    public y0_2(int rules) {
        this.rules = rules;
    }

    public int q() {
        return rules;
    }
}
