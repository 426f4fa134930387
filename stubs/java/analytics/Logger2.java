// Stand-in for the measurement SDK's logger: one channel per level, tag "FA".
package analytics;

import android.util.Log;

/**
 * Six channels over LogChannel; alert shares the WARN level with warn.
 */
public final class Logger2 extends MeasurementComponent {
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel warn = new LogChannel(Log.WARN);
    public final LogChannel alert = new LogChannel(Log.WARN);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);

    public Logger2(ServiceHost host) {
        super(host);
    }

    public static LoggedValue safeAppId(String appId) {
        return appId == null ? null : new LoggedValue(appId);
    }
}
