// Stand-in for the analytics hit value.
package tracking;

import java.util.List;
import java.util.Map;

public class Hit {
    public final Map params;
    public final long hitTime;
    public final boolean useSecure;
    public final long queueTime;
    public final int appId;
    public final List extras;

    public Hit(Object owner, Map params, long hitTime, boolean useSecure, long queueTime, int appId, List extras) {
        this.params = params;
        this.hitTime = hitTime;
        this.useSecure = useSecure;
        this.queueTime = queueTime;
        this.appId = appId;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "Hit" + params;
    }
}
