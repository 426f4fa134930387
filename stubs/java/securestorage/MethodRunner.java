// Stand-in for the secure-storage plugin's method runner: once the storage is set up, runs the
// call's method on it and answers the call.
package securestorage;

import app.task.DispatchTask;
import channel.ChannelCall;
import plugin.PluginResult;

public final class MethodRunner {
    final DispatchTask task;
    final SecureStorage storage;
    final StorageOptions settings;

    public MethodRunner(DispatchTask task, SecureStorage storage, StorageOptions settings) {
        this.task = task;
        this.storage = storage;
        this.settings = settings;
    }

    void onSuccess() {
        ChannelCall call = (ChannelCall) task.receiver;
        PluginResult result = (PluginResult) task.target;
        String key = call.argument("key");
        try {
            switch (call.method) {
                case "write":
                    storage.write(key, call.argument("value"));
                    result.success(null);
                    return;
                case "read":
                    result.success(storage.read(key));
                    return;
                case "readAll":
                    result.success(storage.readAll());
                    return;
                case "containsKey":
                    result.success(storage.containsKey(key));
                    return;
                case "delete":
                    storage.delete(key);
                    result.success(null);
                    return;
                case "deleteAll":
                    storage.deleteAll();
                    result.success(null);
                    return;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    void onError(Exception e) {
        task.reportException(e);
    }
}
