// Stand-in for the measurement SDK's built-in flags, with their default values.
package analytics;

import android.text.format.DateUtils;

public final class Flags {
    public static final Flag monitorInterval = new Flag(DateUtils.HOUR_IN_MILLIS);
    public static final Flag remoteConfigCheck = new Flag(true);
    public static final Flag sessionIdFlag = new Flag(true);

    public static final class Flag {
        private final Object value;

        Flag(Object value) {
            this.value = value;
        }

        public Object get(Object unused) {
            return value;
        }
    }
}
