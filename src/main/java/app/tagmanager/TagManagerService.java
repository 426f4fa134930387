package app.tagmanager;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Operations on the tag manager service reached through a binder.
 */
public interface TagManagerService extends IInterface {
    void logEvent(String origin, Bundle bundle, String name, long timestamp, boolean flag);

    void reset();

    void initialize();

    void loadContainer(String id, String tag, String extra, CallbackListener listener);
}
