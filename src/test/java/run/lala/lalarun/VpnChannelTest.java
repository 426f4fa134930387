/*
 * Tests MainActivity's vpn and push channels from the Dart side. Toggle and the browser proxy
 * reject missing arguments. The VPN consent round trip holds the toggle reply until the dialog
 * returns. Native queries return defaults before any VPN context exists. HTTP and QUIC requests go
 * against local servers. The tests also cover the browser proxy's restart and stop, the biometric
 * settings screen, notification permission and unknown methods. Each test drives the app through
 * send or call and then inspects the intents and activities Robolectric recorded.
 */
package run.lala.lalarun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VpnChannelTest extends AppTestBase {

    @Test
    public void statusRepliesTheStateByName() {
        // With no service started, the state replies as the lower-case name "disconnected".
        assertEquals("disconnected", call("vpn", "status", null).value);
    }

    @Test
    public void toggleRejectsMissingCredentials() {
        // Without uuidHex the error is missing_vpn_credential even when serverGroups is given, and
        // a serverGroups of only a space counts as missing.
        assertEquals("missing_vpn_credential", call("vpn", "toggle", args("serverGroups", "127.0.0.1:1")).errorCode);
        assertEquals("missing_server_groups", call("vpn", "toggle", args("uuidHex", UUID, "serverGroups", " ")).errorCode);
        // Neither rejection started the service.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void toggleWaitsForConsentThenStartsTheService() {
        Messenger.Reply reply = send("vpn", "toggle", args("uuidHex", UUID, "serverGroups", "127.0.0.1:1", "speedLimitKbps", 64));
        // Request code 100 is the system VPN consent dialog, and the toggle reply stays pending
        // until its result arrives.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        assertFalse(reply.done);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        // Once consent is granted the reply is "connecting" straight away, before the service has
        // run.
        assertEquals("connecting", reply.value);
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UUID, start.getStringExtra("run.lala.lalarun.UUID_HEX"));
        // The Integer 64 passed in args arrives as a long extra.
        assertEquals(64L, start.getLongExtra("run.lala.lalarun.SPEED_LIMIT_KBPS", 0));
        // No authToken was given, so the intent has no token extra, and pendingUuidHex is cleared
        // once the start is sent.
        assertFalse(start.hasExtra("run.lala.lalarun.AUTH_TOKEN"));
        assertNull(activity.pendingUuidHex);
    }

    @Test
    public void refusedConsentRepliesTheCurrentState() {
        Messenger.Reply reply = send("vpn", "toggle", args("uuidHex", UUID, "serverGroups", "127.0.0.1:1"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A refused consent replies with the current state rather than an error, and no service is
        // started.
        assertEquals("disconnected", reply.value);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void nativeQueriesWithoutAContextAnswerDefaults() {
        // With no VPN running, the group index is null and metrics report running as false.
        assertNull(call("vpn", "currentServerGroupIndex", null).value);
        assertEquals(false, ((Map<?, ?>) call("vpn", "metrics", null).value).get("running"));
    }

    @Test
    public void httpRequestRepliesWithTheServersBody() throws IOException {
        Messenger.Reply reply = call("vpn", "httpRequest", args("serverGroups", "127.0.0.1:1," + startServer(), "method", "POST",
                "path", "/api?x=1", "body", "hi".getBytes(), "headers", args("X-Test", "yes")));
        assertArrayEquals("POST /api?x=1 yes hi".getBytes(), (byte[]) reply.value);
    }

    @Test
    public void httpRequestFailuresReplyApiFailed() {
        // Both failures use the code lalarun_api_failed and can be told apart only by the message.
        Messenger.Reply reply = call("vpn", "httpRequest", args("serverGroups", "192.0.2.1:80"));
        assertEquals("lalarun_api_failed", reply.errorCode);
        assertEquals("invalid serverGroups", reply.errorMessage);
        reply = call("vpn", "httpRequest", args("serverGroups", "127.0.0.1:1"));
        assertEquals("lalarun_api_failed", reply.errorCode);
        assertEquals("HTTP request failed", reply.errorMessage);
    }

    @Test
    public void quicRequestExchangesOneDatagram() throws Exception {
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // Uses send rather than call, because the reply can complete only after this thread
            // answers the datagram below, so waiting first would time out.
            Messenger.Reply reply = send("vpn", "quicRequest", args("serverGroups", "127.0.0.1:" + udp.getLocalPort(), "body", "q".getBytes()));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            udp.receive(packet);
            // The echo returns the received bytes unchanged; the expected value "/\nq" is a slash,
            // a newline and the body.
            udp.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            await(() -> reply.done);
            assertArrayEquals("/\nq".getBytes(), (byte[]) reply.value);
        }
    }

    @Test
    public void browserProxyRelaysToTheServerUntilStopped() throws IOException {
        Map<String, Object> start = args("uuidHex", UUID, "serverGroups", startServer());
        // A second start with the same arguments replaces the first proxy, so afterwards the old
        // port refuses connections while the new one relays.
        int oldPort = (Integer) call("vpn", "browserProxyStart", start).value;
        int port = (Integer) call("vpn", "browserProxyStart", start).value;
        assertEquals(args("running", true, "port", port), call("vpn", "browserProxyStatus", null).value);
        // The GET through the proxy reaches the echo server with no X-Test header and an empty
        // body, hence "null" followed by a trailing space.
        assertEquals("GET /via null ", new String(new URL("http://127.0.0.1:" + port + "/via").openStream().readAllBytes()));
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", oldPort));
        call("vpn", "browserProxyStop", null);
        // After stop, status reports port 0 alongside running false.
        assertEquals(args("running", false, "port", 0), call("vpn", "browserProxyStatus", null).value);
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", port));
    }

    @Test
    public void browserProxyStartFailures() {
        // A missing credential fails with the same code as toggle. Other start failures share
        // browser_proxy_start_failed and differ in message, and a non-hex uuidHex gives the
        // general one.
        assertEquals("missing_vpn_credential", call("vpn", "browserProxyStart", args("serverGroups", "127.0.0.1:1")).errorCode);
        Messenger.Reply reply = call("vpn", "browserProxyStart", args("uuidHex", UUID));
        assertEquals("browser_proxy_start_failed", reply.errorCode);
        assertEquals("missing serverGroups", reply.errorMessage);
        reply = call("vpn", "browserProxyStart", args("uuidHex", "not-hex", "serverGroups", "127.0.0.1:1"));
        assertEquals("browser proxy failed to start", reply.errorMessage);
    }

    @Test
    public void biometricStatusAndSettings() {
        // The status is the integer 0 in this environment, and opening the settings completes at
        // once without waiting on the screen it launches.
        assertEquals(0, call("vpn", "biometricStatus", null).value);
        assertTrue(call("vpn", "openBiometricSettings", null).done);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.BIOMETRIC_ENROLL", settings.getAction());
        // The enroll intent carries 15 in its allowed-authenticators extra.
        assertEquals(15, settings.getIntExtra("android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED", 0));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // A null method, and any unknown name on either channel, reply not implemented rather than
        // failing.
        assertFalse(call("vpn", "unknown", null).implemented);
        assertFalse(call("vpn", null, null).implemented);
        assertFalse(call("push", "unknown", null).implemented);
    }

    @Test
    public void pushAsksTheNotificationPermission() {
        Messenger.Reply reply = send("push", "requestPermission", null);
        // Request code 101 is the notification permission request, and the reply waits for
        // onRequestPermissionsResult.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {0});
        assertEquals(true, reply.value);
        reply = send("push", "requestPermission", null);
        // Empty name and result arrays answer false.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(false, reply.value);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // When the permission is already granted, the reply is true immediately with no dialog.
        assertEquals(true, send("push", "requestPermission", null).value);
    }

    @Test
    public void destroyShutsTheRequestExecutor() {
        controller.destroy();
        // Destroying the activity shuts down its request executor.
        assertTrue(activity.executor.isShutdown());
    }
}
