// Stand-in for a measurement SDK flag holder; the fragments only check that it is there.
package com.google.android.gms.internal.measurement;

public final class U2_2 {
    public static final U2_2 p = new U2_2();
    public final U2_2 o = this;

    public Object a() {
        return new V2_2();
    }
}
