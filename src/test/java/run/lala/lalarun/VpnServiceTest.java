/*
 * Runs LalarunVpnService against a shadowed tun device. It covers a full connect and disconnect
 * through the vpn channel, including the foreground notification and metrics. It checks start
 * failures that each end disconnected, and a stop or second start arriving while an earlier start
 * still loads its lists. It also covers a start delivered to a destroyed service, and the probe
 * file writer. Consent is preset before each test, and the tun shadows' static packet and
 * descriptor settings are restored after it because every test in the process shares them.
 */
package run.lala.lalarun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import bridge.ProbeFileWriter;
import bridge.VpnLauncher;
import bridge.VpnState;
import host.ShadowTunBuilder;
import host.ShadowTunDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVpnService;
import outcome.ResultUnwrapper;

@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest extends AppTestBase {
    /**
     * Bytes the shadow tun yields; the connect test waits until tunBytes equals their length of 4.
     */
    private static final byte[] PACKET = {0x45, 0, 0, 20};

    @Before
    public void consentGiven() {
        // A null prepare result means consent is already given, so toggle opens no dialog and
        // replies "connecting" at once.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void resetTun() {
        // These static fields outlive a test, so values set by a failure test would otherwise leak
        // into the next one.
        ShadowTunBuilder.packets = PACKET;
        ShadowTunDescriptor.detachedFd = 0;
    }

    private static Object state() {
        return LalarunVpnService.vpnState.getValue();
    }

    @Test
    public void toggleConnectsAndDisconnects() throws Exception {
        // Two ;-separated groups; currentServerGroupIndex later reports 1, showing the connection
        // settled on the second group, the echo server.
        String groups = "127.0.0.1:1;" + startServer();
        assertEquals("connecting", call("vpn", "toggle", args("uuidHex", UUID, "serverGroups", groups, "speedLimitKbps", 128, "authToken", "t")).value);
        ServiceController<LalarunVpnService> service = startService();
        await(() -> state() == VpnState.CONNECTED);
        ShadowService shadow = shadowOf(service.get());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());
        // The notification's Stop action sends the same STOP action the service handles for a
        // disconnect.
        assertEquals("run.lala.lalarun.STOP", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(1, call("vpn", "currentServerGroupIndex", null).value);
        // Polls metrics until the shadow tun's packet has been counted.
        await(() -> ((Map<?, ?>) call("vpn", "metrics", null).value).get("tunBytes").equals(PACKET.length));
        Map<?, ?> metrics = (Map<?, ?>) call("vpn", "metrics", null).value;
        assertEquals(true, metrics.get("running"));
        assertEquals(2, metrics.get("serverGroups"));
        assertEquals(128, metrics.get("speedLimitKbps"));
        // three gfwlist rules and the learned-rules file's line; four CIDRs
        assertEquals(4, metrics.get("domainRules"));
        assertEquals(4, metrics.get("bypassCidrs"));
        assertEquals("ip138.com\n", new String(Files.readAllBytes(new File(activity.getFilesDir(), "learned_domain_proxy_list.txt").toPath())));

        assertEquals("disconnecting", call("vpn", "toggle", null).value);
        // The disconnecting reply comes before the service acts. Delivering the STOP intent as
        // start 2 finishes the disconnect before the next line, with no wait.
        service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertEquals(VpnState.DISCONNECTED, state());
        assertEquals(0, LalarunVpnService.activeContext);
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.isStoppedBySelf());
        // A revoke after the disconnect leaves the state unchanged.
        service.get().onRevoke();
        assertEquals(VpnState.DISCONNECTED, state());
    }

    /**
     * Starts the VPN directly, bypassing the channel and consent. It checks that the start ended
     * disconnected, with activeContext 0 and the service stopped by itself.
     */
    private ServiceController<LalarunVpnService> startFailing(String groups) {
        VpnLauncher.startVpn(activity, UUID, groups, 0, null, null);
        ServiceController<LalarunVpnService> service = startService();
        await(() -> state() == VpnState.DISCONNECTED);
        assertEquals(0, LalarunVpnService.activeContext);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    @Test
    public void startFailuresEndDisconnected() {
        startFailing("192.0.2.1:443");
        // A tun builder with no packets and, after it, a detached descriptor of -1 each make the
        // start fail at a later step.
        ShadowTunBuilder.packets = null;
        startFailing("127.0.0.1:1");
        ShadowTunBuilder.packets = PACKET;
        ShadowTunDescriptor.detachedFd = -1;
        startFailing("127.0.0.1:1");
    }

    /** The tun devices open in this process: descriptors on the tun stand-in's files. */
    private static long openTuns() throws Exception {
        // Each entry is a symlink to an open file. Entries that vanish or can't be read become
        // empty names, which the filter drops.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.map(fd -> {
                try {
                    return Files.readSymbolicLink(fd).getFileName().toString();
                } catch (IOException e) {
                    return "";
                }
            }).filter(name -> name.startsWith("tun") && name.endsWith(".tmp")).count();
        }
    }

    @Test
    public void aLaterStopOrStartEndsTheEarlierStart() throws Exception {
        String groups = startServer();
        long tuns = openTuns();
        VpnLauncher.startVpn(activity, UUID, groups, 0, null, null);
        ServiceController<LalarunVpnService> service = startService();
        // stopped while the lists load: the start ends there and opens no tunnel
        service.withIntent(new Intent(activity, LalarunVpnService.class).setAction("run.lala.lalarun.STOP")).startCommand(0, 2);
        // serviceScope is private, so reflection reads it to reach its Job. The waits below take
        // the absence of child jobs to mean the start has ended.
        Field scope = LalarunVpnService.class.getDeclaredField("serviceScope");
        scope.setAccessible(true);
        Job job = ((CoroutineScope) scope.get(service.get())).getCoroutineContext().get(Job.Key);
        await(() -> !job.getChildren().iterator().hasNext());
        assertEquals(VpnState.DISCONNECTED, state());
        // An unchanged count of tun files shows the stopped start opened no tunnel.
        assertEquals(tuns, openTuns());
        // a start while another loads its lists replaces it
        for (int startId = 3; startId <= 4; startId++) {
            VpnLauncher.startVpn(activity, UUID, groups, 0, null, null);
            service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, startId);
        }
        await(() -> !job.getChildren().iterator().hasNext());
        // Starts 3 and 4 went in back to back. Ending CONNECTED with no child job left shows a
        // start ran through to the tunnel.
        assertEquals(VpnState.CONNECTED, state());
        // The revoke ends the connection so it does not carry into the next test.
        service.get().onRevoke();
    }

    @Test
    public void destroyedServiceStartsNothing() {
        VpnLauncher.startVpn(activity, UUID, "127.0.0.1:1", 0, null, null);
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        // The service is destroyed before it gets any command, so the late onStartCommand has to
        // leave the state disconnected and activeContext at 0.
        ServiceController<LalarunVpnService> service = Robolectric.buildService(LalarunVpnService.class, start).create().destroy();
        service.get().onStartCommand(start, 0, 1);
        assertEquals(VpnState.DISCONNECTED, state());
        assertEquals(0, LalarunVpnService.activeContext);
    }

    @Test
    public void probeFileWriterReturnsFailuresAsValues() {
        // Writing to the files directory itself fails, and the IOException comes back inside the
        // result rather than being thrown. A plain file path under that directory succeeds with no
        // exception.
        Object written = new ProbeFileWriter(activity.getFilesDir().getPath(), null).invoke(null, null);
        assertTrue(ResultUnwrapper.exceptionOrNull(((ResultUnwrapper) written).value) instanceof java.io.IOException);
        assertNull(ResultUnwrapper.exceptionOrNull(((ResultUnwrapper) new ProbeFileWriter(new File(activity.getFilesDir(), "p").getPath(), null).invoke(null, null)).value));
    }
}
