// Stand-in for the crash-report service the tag manager reports to: it only logs the report.
package crash;

import android.content.Context;
import android.util.Log;

public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Context context, Throwable throwable) {
        Log.w("CrashReporter", "crash report", throwable);
    }
}
