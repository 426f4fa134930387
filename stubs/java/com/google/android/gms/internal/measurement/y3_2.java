// Stand-in for a measurement SDK flag holder; the fragments only check that it is there.
package com.google.android.gms.internal.measurement;

public final class y3_2 {
    public static final y3_2 p = new y3_2();
    public final y3_2 o = this;

    public Object a() {
        return new z3_2();
    }
}
