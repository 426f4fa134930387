package bridge;

import java.util.function.Supplier;

import run.lala.lalarun.LalarunJni;

/**
 * Sends one HTTP request through a native context made for it alone (no uuidHex: API mode) and
 * yields the response body, or null when the request fails. Both handles are freed afterwards.
 */
public final class HttpRequestTask implements Supplier<byte[]> {
    public final String serverGroups, method, path, headerLines, vlessCarrier;
    public final byte[] body;

    public HttpRequestTask(String serverGroups, String method, String path, byte[] body, String headerLines, String vlessCarrier) {
        this.serverGroups = serverGroups;
        this.method = method;
        this.path = path;
        this.body = body;
        this.headerLines = headerLines;
        this.vlessCarrier = vlessCarrier;
    }

    @Override
    public byte[] get() {
        LalarunJni jni = LalarunJni.instance;
        long context = newContext(jni, serverGroups);
        try {
            jni.contextSetVlessCarrier(context, vlessCarrier);
            long client = jni.httpClientNew(context);
            if (client == 0) {
                return null;
            }
            try {
                return jni.httpClientRequest(client, method, path, body, headerLines);
            } finally {
                jni.httpClientFree(client);
            }
        } finally {
            jni.contextFree(context);
        }
    }

    /** A context for the server groups alone (no uuidHex); invalid groups are an error. */
    static long newContext(LalarunJni jni, String serverGroups) {
        long context = jni.contextNewWithServerGroups(serverGroups, "");
        if (context == 0) {
            throw new IllegalStateException("invalid serverGroups");
        }
        return context;
    }
}
