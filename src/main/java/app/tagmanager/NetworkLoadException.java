/*
 * IOException subtype for network load failures, which BackgroundTask catches apart from other
 * IOExceptions.
 */
package app.tagmanager;

import java.io.IOException;

public final class NetworkLoadException extends IOException {
    public NetworkLoadException(String message) {
        super(message);
    }
}
