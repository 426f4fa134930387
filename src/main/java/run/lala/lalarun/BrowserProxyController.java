/*
 * Keeps the one running browser proxy's native handle and port in static fields and starts a proxy
 * through BrowserProxyJni, stopping any previous one first. Readers and the stop path elsewhere
 * lock on this class, the same lock the synchronized start holds.
 */
package run.lala.lalarun;

public abstract class BrowserProxyController {
    public static long proxyHandle;
    public static int proxyPort;

    public static synchronized int startBrowserProxy(String uuidHex, String serverGroups, String vlessCarrier, long speedLimitKbps) {
        long previousHandle;
        if (uuidHex == null || uuidHex.trim().isEmpty()) {
            throw new IllegalArgumentException("missing uuidHex");
        }
        if (serverGroups.trim().isEmpty()) {
            throw new IllegalArgumentException("missing serverGroups");
        }
        // Fields are cleared before the native calls, so a failed start leaves the proxy reported
        // as not running.
        previousHandle = proxyHandle;
        proxyHandle = 0L;
        proxyPort = 0;
        if (previousHandle != 0) {
            BrowserProxyJni.browserProxyStop(previousHandle);
        }
        // The native side answers with {handle, port}.
        long[] started = BrowserProxyJni.browserProxyStart(serverGroups, uuidHex, vlessCarrier, Math.max(0L, speedLimitKbps));
        if (started == null) {
            throw new IllegalStateException("browser proxy failed to start");
        }
        // A reply such as {7, 70000} is rejected, and handle 7 is stopped before throwing so it
        // does not stay open.
        if (started.length < 2 || started[0] == 0 || started[1] <= 0 || started[1] > 65535) {
            if (started.length > 0 && started[0] != 0) {
                BrowserProxyJni.browserProxyStop(started[0]);
            }
            throw new IllegalStateException("browser proxy returned invalid handle");
        }
        long handle = started[0];
        proxyHandle = handle;
        int port = (int) started[1];
        proxyPort = port;
        return port;
    }
}
