// Stand-in for the Play billing library's product-details listener.
package deps;

import app.task.ResultInfo;
import com.google.android.gms.internal.play_billing.h1_2;

public interface DetailsCallback {
    void onResult(ResultInfo result, h1_2 details);
}
