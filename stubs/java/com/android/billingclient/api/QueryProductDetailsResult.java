// Stand-in for the Play billing library's product-details result: the details found (the
// products that could not be fetched are not kept).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    public final List details;

    public QueryProductDetailsResult(List details, List unfetched) {
        this.details = details;
    }
}
