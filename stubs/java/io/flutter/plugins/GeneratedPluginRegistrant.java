// Stand-in for Flutter's generated plugin registrant: registers the bundled plugins' channel
// handlers on an engine.
package io.flutter.plugins;

import app.task.BillingService;
import channel.Channel;
import engine.Engine;
import messaging.Messenger;
import sqflite.DatabaseManager;

public final class GeneratedPluginRegistrant {
    public static void registerWith(Engine engine) {
        Messenger messenger = engine.executor.messenger;
        new Channel(messenger, "plugins.flutter.io/in_app_purchase").setHandler(new BillingService());
        new Channel(messenger, "com.tekartik.sqflite").setHandler(new DatabaseManager());
        new Channel(messenger, "plugins.it_nomads.com/flutter_secure_storage").setHandler(new securestorage.SecureStoragePlugin(engine.context));
    }
}
