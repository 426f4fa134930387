/*
 * Base for Robolectric tests that start MainActivity before each test and stand in for the Dart
 * side. send puts a method call on a run.lala.lalarun channel through the engine's messenger.
 * call, await and startService drive the main looper and the recorded service intents until the
 * app has answered. An optional loopback HTTP server echoes each request back, and teardown stops
 * the browser proxy and that server so neither keeps a port open into the next test.
 */
package run.lala.lalarun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import messaging.Messenger;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Starts MainActivity as the host does and plays the Dart side of its channels. */
abstract class AppTestBase {
    /**
     * Passed as uuidHex wherever a valid credential is needed; the browser proxy tests set it
     * against a non-hex string that fails to start.
     */
    static final String UUID = "0123456789abcdef0123456789abcdef";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    HttpServer server;

    @Before
    public void startActivity() {
        // setup() takes the activity through its create and resume lifecycle, so the engine and
        // its messenger exist before any test sends a call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopAll() {
        // Runs even when no proxy was started, so the stop method has to accept that case.
        call("vpn", "browserProxyStop", null);
        if (server != null) {
            server.stop(0);
        }
    }

    /** A loopback HTTP server answering "METHOD path X-Test body". */
    String startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing X-Test header concatenates as "null", so a plain GET of /via with no body
            // yields "GET /via null " with a trailing space.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Test")
                    + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Builds a mutable map from alternating key and value arguments. Keys must be Strings, and an
     * odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Returns at once, so the reply may still be pending, as when the app is waiting on a consent
     * dialog.
     */
    Messenger.Reply send(String channel, String method, Object arguments) {
        return activity.engine.executor.messenger.invoke("run.lala.lalarun/" + channel, method, arguments);
    }

    Messenger.Reply call(String channel, String method, Object arguments) {
        Messenger.Reply reply = send(channel, method, arguments);
        await(() -> reply.done);
        return reply;
    }

    /**
     * Polls for up to five seconds, idling the main looper between 5 ms sleeps so that posted
     * replies run. The closing assert checks once more, so the test fails only if the condition is
     * still false after the deadline.
     */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The host's part: builds and starts the service from the intent the app sent. */
    ServiceController<LalarunVpnService> startService() {
        // Takes the next service intent the app recorded, so the app must already have asked to
        // start the service.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        return Robolectric.buildService(LalarunVpnService.class, intent).create().startCommand(0, 1);
    }
}
