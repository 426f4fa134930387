// Stand-in for the analytics config store: its SharedPreferences and the monitoring sampler.
package tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class PrefsHolder {
    public final SharedPreferences prefs;
    public final Object analytics;
    public final TimedCounter sampler;

    PrefsHolder(AnalyticsContext analytics) {
        this.analytics = analytics;
        this.prefs = analytics.context.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE);
        this.sampler = new TimedCounter(this, "monitoring", DateUtils.DAY_IN_MILLIS);
    }
}
