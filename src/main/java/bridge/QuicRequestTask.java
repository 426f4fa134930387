package bridge;

import java.util.function.Supplier;

import run.lala.lalarun.LalarunJni;

/**
 * Sends one QUIC request through a native context made for it alone and yields the reply, or
 * null when none arrives. The context is freed afterwards.
 */
public final class QuicRequestTask implements Supplier<byte[]> {
    public final byte[] body;
    public final String serverGroups, path;

    public QuicRequestTask(byte[] body, String serverGroups, String path) {
        this.body = body;
        this.serverGroups = serverGroups;
        this.path = path;
    }

    @Override
    public byte[] get() {
        LalarunJni jni = LalarunJni.instance;
        long context = HttpRequestTask.newContext(jni, serverGroups);
        try {
            return jni.quicRequest(context, path, body);
        } finally {
            jni.contextFree(context);
        }
    }
}
