// Stand-in for the Play billing library's empty-list holder.
package com.google.android.gms.internal.play_billing;

public final class s_2 {
    public static final q_2 p = w_2.s;
}
