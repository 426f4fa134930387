// Stand-in for the secure-storage plugin (channel plugins.it_nomads.com/flutter_secure_storage):
// runs each call on its worker thread and answers on the main thread.
package q2;

import android.content.Context;
import app.task.DispatchTask;
import channel.CallHandler;
import channel.ChannelCall;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import plugin.PluginResult;

public final class g_2 implements CallHandler {
    final Context context;
    final Map<String, e_2> storages = new HashMap<>();
    final Executor worker = Executors.newSingleThreadExecutor();

    public g_2(Context context) {
        this.context = context;
    }

    /** The one storage for the settings' preferences file. */
    public static synchronized e_2 a(g_2 plugin, f_2 settings) {
        e_2 storage = plugin.storages.get(settings.prefsName);
        if (storage == null) {
            storage = new e_2(plugin.context);
            plugin.storages.put(settings.prefsName, storage);
        }
        return storage;
    }

    @Override
    public void onMethodCall(ChannelCall call, PluginResult result) {
        worker.execute(new DispatchTask(call, new MainThreadResult(result), this, 17));
    }
}
