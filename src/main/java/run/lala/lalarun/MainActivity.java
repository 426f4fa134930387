/*
 * Hosts the Flutter engine, registering generated plugins unless the delegate's config marks the
 * engine as coming from the host, and binds the vpn channel to ChannelCallHandler and the push
 * channel to PluginDispatcher. It holds the state of two asynchronous round trips: the pending
 * fields keep a toggle call's arguments and result while VPN consent is shown under request code
 * 100, and pendingPermissionResult keeps a result for request code 101. Each callback replies at
 * most once and clears what it used.
 */
package run.lala.lalarun;

import messaging.Messenger;

import bridge.PluginDispatcher;
import bridge.NamedThreadFactory;
import bridge.VpnState;
import bridge.VpnStateName;
import bridge.VpnLauncher;

import embedding.HostActivity;
import embedding.HostDelegate;

import engine.Engine;

import plugin.PluginResult;

import channel.Channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainActivity extends HostActivity {
    public static final int DEFAULT_INDEX = 0;

    public String pendingAuthToken;

    public PluginResult pendingResult;

    public String pendingServerGroups;

    public String pendingUuidHex;

    public String pendingVlessCarrier;
    public long pendingSpeedLimit = 0;
    public PluginResult pendingPermissionResult = null;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs ChannelCallHandler's QUIC and HTTP request tasks; the cached pool creates threads from
     * NamedThreadFactory as tasks need them.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(0));

    @Override
    public final void configureFlutterEngine(Engine flutterEngine) {
        HostDelegate delegate = this.delegate;
        if (delegate == null || !delegate.config.engineFromHost) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        new Channel((Messenger) flutterEngine.executor.messenger, "run.lala.lalarun/vpn").setHandler(new ChannelCallHandler(this));
        new Channel((Messenger) flutterEngine.executor.messenger, "run.lala.lalarun/push").setHandler(new PluginDispatcher(0, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode != 100) {
            return;
        }
        // The user granted VPN consent.
        if (resultCode == Activity.RESULT_OK) {
            String uuidHex = this.pendingUuidHex;
            String serverGroups = this.pendingServerGroups;
            // Both credentials are checked again; pendingResult may be null, so every reply below
            // is guarded.
            if (uuidHex == null || kotlin.text.StringsKt.isBlank(uuidHex) || serverGroups == null || kotlin.text.StringsKt.isBlank(serverGroups)) {
                PluginResult pluginResult = this.pendingResult;
                if (pluginResult != null) {
                    pluginResult.error("missing_vpn_credential", "missing uuidHex", null);
                }
            } else {
                VpnLauncher.startVpn(this, uuidHex, serverGroups, this.pendingSpeedLimit, this.pendingAuthToken, this.pendingVlessCarrier);
                PluginResult pluginResult2 = this.pendingResult;
                if (pluginResult2 != null) {
                    pluginResult2.success(VpnStateName.of(VpnState.CONNECTING));
                }
            }
        } else {
            // Declined consent is not an error: the call is answered with the current VPN state
            // name.
            PluginResult pluginResult3 = this.pendingResult;
            if (pluginResult3 != null) {
                pluginResult3.success(VpnStateName.of((VpnState) VpnLauncher.serviceRef.getValue()));
            }
        }
        // Clearing after every outcome of request 100 keeps a later consent result from reusing
        // these arguments or answering this result again.
        this.pendingResult = null;
        this.pendingUuidHex = null;
        this.pendingServerGroups = null;
        this.pendingSpeedLimit = 0L;
        this.pendingAuthToken = null;
        this.pendingVlessCarrier = null;
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks while letting running ones finish, before the activity is
        // torn down.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 101) {
            return;
        }
        boolean granted = false;
        // An empty grantResults counts as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }
        // Only the first grant result decides; any other entries are ignored.
        PluginResult pluginResult = this.pendingPermissionResult;
        if (pluginResult != null) {
            pluginResult.success(Boolean.valueOf(granted));
        }
        this.pendingPermissionResult = null;
    }
}
