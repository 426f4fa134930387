package run.lala.lalarun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import bridge.VpnState;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import messaging.Messenger;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start example: Robolectric hosts MainActivity, and this class plays the Dart side. Each line
 * of the file named by -Dcalls is "channel method {json}" (channel "vpn", "push" or a full name); a
 * string "body" argument is sent as bytes. Each call goes through the engine's messenger, the main
 * looper is idled until the reply comes (and a started VPN service has settled), and the reply is
 * printed. The host starts LalarunVpnService from the intents the app sends it, and answers the
 * system's VPN consent and notification permission dialogs with -Dconsent=yes (default) or no, and
 * prints the action of any other screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private MainActivity activity;
    private ServiceController<LalarunVpnService> service;
    private int startId;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Messenger messenger = activity.engine.executor.messenger;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            String channel = parts[0].contains("/") ? parts[0] : "run.lala.lalarun/" + parts[0];
            Map<String, Object> args = bridge.ChannelValues.fromJson(new JSONObject(parts.length > 2 ? parts[2] : "{}"));
            if (args.get("body") instanceof String) {
                args.put("body", ((String) args.get("body")).getBytes(StandardCharsets.UTF_8));
            }
            Messenger.Reply reply = messenger.invoke(channel, parts.length > 1 ? parts[1] : null, args);
            long deadline = System.currentTimeMillis() + 10000;
            do {
                host();
            } while ((!reply.done || !settled()) && System.currentTimeMillis() < deadline);
            System.out.println(line.trim() + "\n  -> " + reply);
        }
        if (service != null) {
            activity.startService(new Intent(activity, LalarunVpnService.class).setAction("run.lala.lalarun.STOP"));
            host();
        }
    }

    private boolean settled() {
        Object state = LalarunVpnService.vpnState.getValue();
        return state != VpnState.CONNECTING && state != VpnState.DISCONNECTING;
    }

    /** The host's part: answers consent, starts the service from recorded intents, runs the looper. */
    private void host() throws InterruptedException {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        boolean yes = !"no".equals(System.getProperty("consent", "yes"));
        if (asked != null && asked.requestCode == 100) {
            shadowOf(activity).receiveResult(asked.intent, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        } else if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else if (asked != null) {
            System.out.println("  opened " + asked.intent.getAction());
        }
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(LalarunVpnService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null && shadowOf(service.get()).isStoppedBySelf() && settled()) {
            service.destroy();
            service = null;
        }
        Thread.sleep(10);
    }
}
