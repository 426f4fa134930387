// Stand-in for the secure-storage plugin (channel plugins.it_nomads.com/flutter_secure_storage):
// runs each call on its worker thread and answers on the main thread.
package securestorage;

import android.content.Context;
import app.task.DispatchTask;
import channel.CallHandler;
import channel.ChannelCall;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import plugin.PluginResult;

public final class SecureStoragePlugin implements CallHandler {
    final Context context;
    final Map<String, SecureStorage> storages = new HashMap<>();
    final Executor worker = Executors.newSingleThreadExecutor();

    public SecureStoragePlugin(Context context) {
        this.context = context;
    }

    /** The one storage for the settings' preferences file. */
    public static synchronized SecureStorage storageFor(SecureStoragePlugin plugin, StorageOptions settings) {
        SecureStorage storage = plugin.storages.get(settings.prefsName);
        if (storage == null) {
            storage = new SecureStorage(plugin.context);
            plugin.storages.put(settings.prefsName, storage);
        }
        return storage;
    }

    @Override
    public void onMethodCall(ChannelCall call, PluginResult result) {
        worker.execute(new DispatchTask(call, new MainThreadResult(result), this, 17));
    }
}
