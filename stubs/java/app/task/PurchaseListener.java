// Stand-in for the Play billing library's purchases-updated listener.
package app.task;

import java.util.List;

public interface PurchaseListener {
    void onUpdate(ResultInfo result, List purchases);
}
