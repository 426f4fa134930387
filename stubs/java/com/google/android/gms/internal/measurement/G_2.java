// Stand-in for the measurement SDK's event-rule engine, with no rules: every event is applied
// unchanged.
package com.google.android.gms.internal.measurement;

public final class G_2 {
    public final c_2 c = new c_2();

    public boolean b(b_2 event) {
        c.a = event;
        c.b = event;
        c.c.clear();
        return true;
    }
}
