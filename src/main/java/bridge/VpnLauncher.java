/*
 * Starts the VPN service with a start intent carrying the session settings, and exposes the
 * service's connection state flow. startVpn always sends the UUID, server groups and speed limit.
 * The token and carrier are sent only when they are non-null.
 */
package bridge;

import android.content.Context;
import android.content.Intent;

import kotlinx.coroutines.flow.StateFlow;

import run.lala.lalarun.LalarunVpnService;

public abstract class VpnLauncher {

    /**
     * Refers to the service's own vpnState flow, so observers of this field see the same state the
     * service publishes.
     */
    public static final StateFlow serviceRef = LalarunVpnService.vpnState;

    public static void startVpn(Context context, String uuidHex, String serverGroups, long speedLimitKbps, String authToken, String vlessCarrier) {
        Intent intent = new Intent(context, LalarunVpnService.class);
        intent.setAction("run.lala.lalarun.START");
        intent.putExtra("run.lala.lalarun.UUID_HEX", uuidHex);
        intent.putExtra("run.lala.lalarun.SERVER_GROUPS", serverGroups);
        intent.putExtra("run.lala.lalarun.SPEED_LIMIT_KBPS", speedLimitKbps);
        // A null token is left out of the intent entirely, so the service sees the extra as
        // absent.
        if (authToken != null) {
            intent.putExtra("run.lala.lalarun.AUTH_TOKEN", authToken);
        }
        if (vlessCarrier != null) {
            intent.putExtra("run.lala.lalarun.VLESS_CARRIER", vlessCarrier);
        }
        // Started as a foreground service, so Android expects the service to call startForeground
        // shortly after starting.
        context.startForegroundService(intent);
    }


}
