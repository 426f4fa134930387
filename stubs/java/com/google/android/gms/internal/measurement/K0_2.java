// Stand-in for one parameter of the measurement SDK's default event parameters record.
package com.google.android.gms.internal.measurement;

public final class K0_2 {
    public String name;
    public Object value;

    public static J0_2 u() {
        return new J0_2(new K0_2());
    }
}
