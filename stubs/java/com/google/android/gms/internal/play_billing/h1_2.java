// Stand-in for the Play billing library's product-details result: the details found (the
// products that could not be fetched are not kept).
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class h1_2 {
    public static Object r;
    public final List details;

    public h1_2(List details, List unfetched) {
        this.details = details;
    }
}
