// Stand-in for the Play billing library's immutable list: s is the empty one.
package com.google.android.gms.internal.play_billing;

public final class w_2 extends q_2 {
    public static final w_2 s = new w_2();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    @Override
    public int size() {
        return 0;
    }
}
