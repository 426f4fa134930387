// Stand-in for the builder of the default event parameters record.
package com.google.android.gms.internal.measurement;

public final class G0_2 {
    public final H0_2 p;

    G0_2(H0_2 record) {
        this.p = record;
    }

    /** The record is built in place, so there is nothing to copy before a change. */
    public void d() {
    }

    public void h(J0_2 param) {
        p.params.add(param.p);
    }

    public Object b() {
        return p;
    }
}
