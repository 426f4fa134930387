/*
 * Exposes the native lalarun functions through one shared instance. Most calls take a long context
 * handle created by contextNewWithServerGroups and released with contextFree, with int-returning
 * setters for its options; httpClientNew derives a separate client handle from a context, which
 * httpClientRequest uses and httpClientFree releases.
 */
package run.lala.lalarun;

public final class LalarunJni {
    public static final LalarunJni instance = new LalarunJni();

    public final native void contextFree(long context);

    public final native long contextNewWithServerGroups(String serverGroups, String uuidHex);

    public final native int contextSetAppVersion(long context, String appVersion);

    public final native int contextSetAuthToken(long context, String authToken);

    public final native int contextSetBypassList(long context, String bypassList);

    public final native int contextSetDomainProxy(long context, String domain, String proxy);

    public final native int contextSetSpeedLimit(long context, long limitKbps);

    public final native int contextSetVlessCarrier(long context, String vlessCarrier);

    public final native int currentServerGroupIndex(long context);

    public final native void httpClientFree(long client);

    public final native long httpClientNew(long context);

    public final native byte[] httpClientRequest(long client, String method, String path, byte[] body, String headers);

    public final native String metricsJson(long context);

    public final native byte[] quicRequest(long context, String path, byte[] body);

    public final native int start(long context, int fd, LalarunVpnService lalarunVpnService);

    public final native void stop(long context);

    static {
        // Loads the same library as BrowserProxyJni; repeated System.loadLibrary calls for one
        // name in a class loader have no further effect.
        System.loadLibrary("lalarun");
    }
}
