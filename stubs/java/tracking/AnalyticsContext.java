// Stand-in for the analytics library's root: holds the clock, the worker dispatcher, the
// backend and the monitor that discards hits.
package tracking;

import android.content.Context;
import android.util.Log;

import java.time.Clock;

import dispatch.Dispatcher;

public class AnalyticsContext {
    public final Context context;
    public final Object clock = Clock.systemUTC();
    public final Dispatcher dispatcher = new Dispatcher();
    public final AnalyticsBackend backend;

    public AnalyticsContext(Context context) {
        this.context = context.getApplicationContext();
        this.backend = new AnalyticsBackend(this);
    }

    public void discardHit(Hit hit, String reason) {
        Log.w("GAv4", "Discarding hit. " + reason + ": " + hit.params);
    }
}
