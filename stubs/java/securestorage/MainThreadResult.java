// Stand-in for the secure-storage plugin's result wrapper: answers the call on the main thread,
// an error through ReplyTask.
package securestorage;

import android.os.Handler;
import android.os.Looper;
import bridge.ReplyTask;
import plugin.PluginResult;

public final class MainThreadResult implements PluginResult {
    public final PluginResult delegate;
    final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadResult(PluginResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        handler.post(() -> delegate.success(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(new ReplyTask(this, errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(delegate::notImplemented);
    }
}
