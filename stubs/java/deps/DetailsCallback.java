// Stand-in for the Play billing library's product-details listener.
package deps;

import app.task.ResultInfo;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface DetailsCallback {
    void onResult(ResultInfo result, QueryProductDetailsResult details);
}
