/*
 * Native start and stop calls for the browser proxy, bound when class initialization loads the
 * lalarun library.
 */
package run.lala.lalarun;

abstract class BrowserProxyJni {
    public static native long[] browserProxyStart(String serverGroups, String uuidHex, String vlessCarrier, long speedLimitKbps);

    public static native void browserProxyStop(long handle);

    static {
        System.loadLibrary("lalarun");
    }
}
