// Stand-in for the Flutter embedding's MethodCallHandler.
package channel;

import plugin.PluginResult;

public interface CallHandler {
    void onMethodCall(ChannelCall call, PluginResult result);
}
