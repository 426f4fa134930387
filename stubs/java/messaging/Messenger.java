// Stand-in for the Flutter engine's binary messenger. invoke() does the Dart side's part: it sends a
// method call to the handler registered under the channel name and collects the one reply.
package messaging;

import channel.CallHandler;
import channel.ChannelCall;
import java.util.HashMap;
import java.util.Map;
import plugin.PluginResult;

public final class Messenger {
    private final Map<String, CallHandler> handlers = new HashMap<>();

    public void setHandler(String channel, CallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public Reply invoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            // The handler runs on the calling thread and invoke returns as soon as it does, so an
            // answer given later shows up only afterwards in the returned Reply, whereas Flutter
            // delivers the reply to Dart asynchronously.
            handler.onMethodCall(new ChannelCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // A thrown RuntimeException becomes an error with null details here, whereas Flutter's
            // MethodChannel also sends the stack trace as the details.
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** The answer to one call, as the Dart side receives it; a second answer is refused. */
    public static final class Reply implements PluginResult {
        public volatile boolean done;
        public boolean implemented = true;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        private void answer() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public synchronized void success(Object result) {
            value = result;
            answer();
        }

        @Override
        public synchronized void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            answer();
        }

        @Override
        public synchronized void notImplemented() {
            implemented = false;
            answer();
        }

        @Override
        public String toString() {
            if (!implemented) {
                return "notImplemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage + (errorDetails == null ? "" : " " + errorDetails);
            }
            return "success " + (value instanceof byte[] ? new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(value));
        }
    }
}
