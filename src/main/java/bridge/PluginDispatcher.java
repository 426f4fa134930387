/*
 * Routes calls by mode to the object held as listener: MainActivity in mode 0, a billing
 * PluginResult in mode 1. Mode 0 calls arrive through onMethodCall; mode 1 replies go out through
 * replyWithResult, replyError, replyWithList or onResult, each casting listener to PluginResult
 * and sending a single reply. The casts hold only when mode and listener are paired that way at
 * construction.
 */
package bridge;

import android.content.pm.PackageManager;
import android.os.Build;

import channel.CallHandler;
import channel.ChannelCall;

import plugin.PluginResult;

import run.lala.lalarun.MainActivity;

/**
 * Mode 0 handles the run.lala.lalarun/push channel for MainActivity (the listener): it asks for
 * the notification permission, which MainActivity answers in onRequestPermissionsResult.
 * Mode 1 answers one billing call: the listener is that call's PluginResult.
 */
public final class PluginDispatcher implements CallHandler, deps.DetailsCallback {
    public final int mode;
    public final Object listener;

    public PluginDispatcher(int mode, Object listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onMethodCall(ChannelCall call, PluginResult result) {
        // Every call in mode 1, and every method other than requestPermission in mode 0, gets
        // notImplemented.
        if (mode != 0 || !"requestPermission".equals(call.method)) {
            result.notImplemented();
            return;
        }
        MainActivity activity = (MainActivity) listener;
        // Below API 33 the permission does not exist and notifications are allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            result.success(Boolean.TRUE);
            return;
        }
        // The result is stored on the activity before asking, because the answer comes later
        // through the permission callback; 101 is the request code that callback receives.
        activity.pendingPermissionResult = result;
        activity.requestPermissions(new String[] {"android.permission.POST_NOTIFICATIONS"}, 101);
    }

    public void replyWithResult(app.task.ResultInfo result) {
        ((PluginResult) listener).success(mapping.ResultMapper.toMap(result));
    }

    public void replyError(app.task.ResultInfo result) {
        ((PluginResult) listener).error(String.valueOf(result.code), result.message, null);
    }

    /**
     * The reply nests the mapped billing result beside the list, as {billingResult: {...}, list:
     * [...]}.
     */
    public void replyWithList(app.task.ResultInfo result, java.util.List list) {
        java.util.Map<String, Object> reply = new java.util.HashMap<>();
        reply.put("billingResult", mapping.ResultMapper.toMap(result));
        reply.put("list", list);
        ((PluginResult) listener).success(reply);
    }

    @Override
    public void onResult(app.task.ResultInfo result, com.android.billingclient.api.QueryProductDetailsResult details) {
        replyWithList(result, details.details);
    }
}
