// Stand-in for the billing plugin's reply helper: answers a channel call with a value.
package bridge;

import plugin.PluginResult;

public final class Replies {
    public static void send(Object value, PluginResult result) {
        result.success(value);
    }
}
