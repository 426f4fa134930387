// Stand-in for the Play billing library's product-details result: the details found and the
// products that could not be fetched.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class h1_2 {
    public static Object r;
    public final List details;
    public final List unfetched;

    public h1_2(List details, List unfetched) {
        this.details = details;
        this.unfetched = unfetched;
    }
}
