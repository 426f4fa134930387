/*
 * Answers calls on the VPN method channel by method name through the PluginResult, with
 * notImplemented for a null or unknown name. Most cases reply on the calling thread; quicRequest
 * and httpRequest hand a request task, the result and a failure message to a ReplyTask run on the
 * activity's executor. Browser proxy cases share BrowserProxyController's static handle and port
 * under its class lock, and the VPN cases read VpnLauncher.serviceRef for state and
 * LalarunVpnService.activeContext for the native context, treating 0 as no context.
 */
package run.lala.lalarun;

import bridge.CallbackLambda;
import bridge.HttpRequestTask;
import bridge.ReplyTask;
import bridge.QuicRequestTask;
import bridge.VpnLauncher;
import bridge.ChannelValues;
import bridge.VpnState;
import bridge.VpnStateName;

import biometric.BiometricChecker;

import channel.CallHandler;
import channel.ChannelCall;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.startup.emoji.EmojiCompatStarter;

import kotlin.ResultKt;

import kotlin.Result;
import outcome.ResultUnwrapper;

import plugin.PluginResult;

import kotlinx.coroutines.flow.StateFlow;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;


import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ChannelCallHandler implements CallHandler {
    public final MainActivity activity;

    public ChannelCallHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(ChannelCall call, PluginResult result) {
        MainActivity mainActivity = this.activity;
        String methodName = call.method;
        if (methodName != null) {
            switch (methodName) {
                case "openBiometricSettings": {
                    // From API 30 the biometric enrollment screen is tried with the authenticator
                    // mask 15; if no activity handles it, control falls through to the general
                    // security settings, which is also the only path below API 30.
                    if (Build.VERSION.SDK_INT >= 30) {
                        try {
                            Intent intent = new Intent("android.settings.BIOMETRIC_ENROLL");
                            intent.putExtra("android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED", 15);
                            mainActivity.startActivity(intent);
                            result.success(null);
                            return;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    mainActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                    result.success(null);
                    return;
                }
                case "currentServerGroupIndex": {
                    // A context of 0 is answered with null instead of calling into native code
                    // with it.
                    long context = LalarunVpnService.activeContext;
                    if (context == 0) {
                        result.success(null);
                        return;
                    }
                    int index = LalarunJni.instance.currentServerGroupIndex(context);
                    // A negative native index is reported as null, so the caller sees the same
                    // answer as with no context.
                    result.success(index >= 0 ? Integer.valueOf(index) : null);
                    return;
                }
                case "status": {
                    result.success(VpnStateName.of((VpnState) VpnLauncher.serviceRef.getValue()));
                    return;
                }
                case "biometricStatus": {
                    BiometricChecker checker = new BiometricChecker(new EmojiCompatStarter(mainActivity, 6));
                    // The mask passed depends on the API level: 15 from API 30, 255 below it.
                    Integer status = Build.VERSION.SDK_INT >= 30 ? checker.canAuthenticate(15) : checker.canAuthenticate(255);
                    result.success(status);
                    return;
                }
                case "quicRequest": {
                    String serverGroups = (String) call.argument("serverGroups");
                    // Missing arguments default to empty server groups and path "/"; body is
                    // passed through even when null.
                    if (serverGroups == null) {
                        serverGroups = "";
                    }
                    String path = (String) call.argument("path");
                    if (path == null) {
                        path = "/";
                    }
                    byte[] body = (byte[]) call.argument("body");
                    QuicRequestTask quicRequestTask = new QuicRequestTask(body, serverGroups, path);
                    ReplyTask replyTask = new ReplyTask(mainActivity, quicRequestTask, result, "QUIC request failed");
                    // The request runs on the executor, not the calling thread; ReplyTask receives
                    // the result and the text used when the request fails.
                    mainActivity.executor.execute(replyTask);
                    return;
                }
                case "browserProxyStart": {
                    String uuidHex = (String) call.argument("uuidHex");
                    String rawServerGroups = (String) call.argument("serverGroups");
                    String serverGroups = rawServerGroups == null ? "" : rawServerGroups;
                    String vlessCarrier = (String) call.argument("vlessCarrier");
                    if (vlessCarrier == null) {
                        vlessCarrier = "http2";
                    }
                    Number number = (Number) call.argument("speedLimitKbps");
                    long speedLimitKbps = number != null ? number.longValue() : 0L;
                    // A blank uuidHex is answered here with its own error code, before
                    // startBrowserProxy would throw for it.
                    if (uuidHex == null || kotlin.text.StringsKt.isBlank(uuidHex)) {
                        result.error("missing_vpn_credential", "missing uuidHex", null);
                        return;
                    }
                    Object startResult;
                    // Same shape as Kotlin's runCatching: startResult holds the boxed port on
                    // success or a Result.Failure wrapping whatever was thrown.
                    try {
                        startResult = BrowserProxyController.startBrowserProxy(uuidHex, serverGroups, vlessCarrier, speedLimitKbps);
                    } catch (Throwable e) {
                        startResult = ResultKt.createFailure(e);
                    }
                    if (!(startResult instanceof Result.Failure)) {
                        result.success(Integer.valueOf(((Number) startResult).intValue()));
                    }
                    // Any throw becomes browser_proxy_start_failed with its message; for example a
                    // null native reply gives "browser proxy failed to start", and empty server
                    // groups give "missing serverGroups".
                    Throwable failure = ResultUnwrapper.exceptionOrNull(startResult);
                    if (failure != null) {
                        String message = failure.getMessage();
                        result.error("browser_proxy_start_failed", message != null ? message : "browser proxy failed to start", null);
                        return;
                    }
                    return;
                }
                case "browserProxyStop": {
                    // Locking the class object is the same lock as the synchronized
                    // startBrowserProxy, so a stop cannot interleave with a start; with no handle
                    // set the call only clears the fields and replies success.
                    synchronized (BrowserProxyController.class) {
                        long handle = BrowserProxyController.proxyHandle;
                        BrowserProxyController.proxyHandle = 0L;
                        BrowserProxyController.proxyPort = 0;
                        if (handle != 0) {
                            BrowserProxyJni.browserProxyStop(handle);
                        }
                    }
                    result.success(null);
                    return;
                }
                case "browserProxyStatus": {
                    HashMap map = new HashMap<>();
                    // Both fields are read under the lock, so the pair is consistent: after a
                    // successful start it is running true with the native port, after a stop
                    // running false with port 0.
                    synchronized (BrowserProxyController.class) {
                        map.put("running", Boolean.valueOf(BrowserProxyController.proxyHandle != 0));
                        map.put("port", Integer.valueOf(BrowserProxyController.proxyPort));
                    }
                    result.success(map);
                    return;
                }
                case "metrics": {
                    long context = LalarunVpnService.activeContext;
                    Map metrics;
                    // No context, a null JSON string and a parse failure each reply with
                    // ChannelValues.emptyMetrics() instead of an error.
                    if (context == 0) {
                        metrics = ChannelValues.emptyMetrics();
                    } else {
                        String metricsJson = LalarunJni.instance.metricsJson(context);
                        if (metricsJson == null) {
                            metrics = ChannelValues.emptyMetrics();
                        } else {
                            Object parsed;
                            try {
                                parsed = ChannelValues.fromJson(new JSONObject(metricsJson));
                            } catch (Throwable e) {
                                parsed = ResultKt.createFailure(e);
                            }
                            Map fallback = ChannelValues.emptyMetrics();
                            metrics = (Map) (parsed instanceof Result.Failure ? fallback : parsed);
                        }
                    }
                    result.success(metrics);
                    return;
                }
                case "toggle": {
                    String uuidHex = (String) call.argument("uuidHex");
                    String serverGroups = (String) call.argument("serverGroups");
                    Number number = (Number) call.argument("speedLimitKbps");
                    long speedLimitKbps = number != null ? number.longValue() : 0L;
                    String authToken = (String) call.argument("authToken");
                    String vlessCarrier = (String) call.argument("vlessCarrier");
                    StateFlow vpnStateRef = VpnLauncher.serviceRef;
                    // The toggle acts on the state's ordinal: 0 starts the VPN, 2 sends a stop
                    // request, and any other replies with the current state name and changes
                    // nothing.
                    int ordinal = ((VpnState) vpnStateRef.getValue()).ordinal();
                    if (ordinal == 0) {
                        // Credentials are checked only on the start path; uuidHex and serverGroups
                        // must both be non-blank.
                        if (uuidHex == null || kotlin.text.StringsKt.isBlank(uuidHex)) {
                            result.error("missing_vpn_credential", "missing uuidHex", null);
                            return;
                        }
                        if (serverGroups == null || kotlin.text.StringsKt.isBlank(serverGroups)) {
                            result.error("missing_server_groups", "missing serverGroups", null);
                            return;
                        }
                        // VpnService.prepare returns an Intent when the user still has to grant
                        // VPN consent; the arguments and result are parked on the activity and
                        // MainActivity.onActivityResult finishes the call for request code 100.
                        Intent prepareIntent = VpnService.prepare(mainActivity);
                        if (prepareIntent != null) {
                            mainActivity.pendingResult = result;
                            mainActivity.pendingUuidHex = uuidHex;
                            mainActivity.pendingServerGroups = serverGroups;
                            mainActivity.pendingSpeedLimit = speedLimitKbps;
                            mainActivity.pendingAuthToken = authToken;
                            mainActivity.pendingVlessCarrier = vlessCarrier;
                            mainActivity.startActivityForResult(prepareIntent, 100);
                            return;
                        }
                        VpnLauncher.startVpn(mainActivity, uuidHex, serverGroups, speedLimitKbps, authToken, vlessCarrier);
                        // The reply is CONNECTING as soon as the start is requested, not once the
                        // connection is up.
                        result.success(VpnStateName.of(VpnState.CONNECTING));
                        return;
                    }
                    if (ordinal != 2) {
                        result.success(VpnStateName.of((VpnState) vpnStateRef.getValue()));
                        return;
                    }
                    // Stopping goes through the service with the STOP action, and DISCONNECTING is
                    // replied without waiting for it.
                    Intent stopIntent = new Intent(mainActivity, LalarunVpnService.class);
                    stopIntent.setAction("run.lala.lalarun.STOP");
                    mainActivity.startService(stopIntent);
                    result.success(VpnStateName.of(VpnState.DISCONNECTING));
                    return;
                }
                case "httpRequest": {
                    String rawServerGroups = (String) call.argument("serverGroups");
                    String serverGroups = rawServerGroups == null ? "" : rawServerGroups;
                    String method = (String) call.argument("method");
                    if (method == null) {
                        method = "GET";
                    }
                    String rawPath = (String) call.argument("path");
                    String path = rawPath == null ? "/" : rawPath;
                    byte[] body = (byte[]) call.argument("body");
                    Map headers = (Map) call.argument("headers");
                    // Header entries are joined with CRLF, no prefix or postfix and no limit (-1),
                    // each entry rendered by CallbackLambda(0); two entries give the first
                    // rendering, "\r\n", then the second, and null headers give an empty string.
                    String headerLines = CollectionsKt.joinToString((headers == null ? MapsKt.emptyMap() : headers).entrySet(), "\r\n", "", "", -1, "...", new CallbackLambda(0));
                    String vlessCarrier = (String) call.argument("vlessCarrier");
                    // The carrier defaults to http2, as in browserProxyStart, and the method
                    // defaults to GET.
                    HttpRequestTask httpRequestTask = new HttpRequestTask(serverGroups, method, path, body, headerLines, vlessCarrier == null ? "http2" : vlessCarrier);
                    ReplyTask replyTask = new ReplyTask(mainActivity, httpRequestTask, result, "HTTP request failed");
                    mainActivity.executor.execute(replyTask);
                    return;
                }
                default:
                    break;
            }
        }
        // Reached for a null method name and for any name not matched above.
        result.notImplemented();
    }
}
