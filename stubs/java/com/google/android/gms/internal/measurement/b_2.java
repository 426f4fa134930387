// Stand-in for an event as the measurement SDK's event-rule engine sees it.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public final class b_2 {
    public final String a;
    public final long b;
    public final Map c;

    public b_2(String name, long time, Map params) {
        this.a = name;
        this.b = time;
        this.c = params;
    }
}
