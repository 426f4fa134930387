package app.tagmanager;

/**
 * Hears one source of a container resource. Sources: 0 network, 1 saved file, 2 default asset.
 * Codes: 0 not available, 1 I/O error, 2 no data or unparsable, 3 refused by the server.
 */
public interface LoadCallback {
    void onLoaded(byte[] data);

    void onLoadFailed(int code, int source);
}
