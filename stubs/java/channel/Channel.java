// Stand-in for the Flutter embedding's MethodChannel: binds a call handler to a channel name on a messenger.
package channel;

import messaging.Messenger;

public final class Channel {
    public final Messenger messenger;
    public final String name;

    public Channel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(CallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
