// Stand-in for the builder of one default event parameter.
package com.google.android.gms.internal.measurement;

public final class J0_2 {
    public final K0_2 p;

    J0_2(K0_2 param) {
        this.p = param;
    }

    public void g(String name) {
        p.name = name;
    }
}
