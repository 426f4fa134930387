// Stand-in for the Flutter engine's Dart executor: holds the engine's one messenger.
package engine;

import messaging.Messenger;

public final class DartExecutor {
    public final Messenger messenger = new Messenger();
}
