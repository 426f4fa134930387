/*
 * Exercises the bundled plugins' method channels. setUp registers every plugin on a fresh Engine
 * through GeneratedPluginRegistrant, and each call goes through that engine's messenger. Billing
 * calls are driven by moving the main looper's clock up to BillingService.TIMEOUT_MILLIS, so their
 * replies come without real waiting. The database and secure-storage plugins answer from worker
 * threads, so await() pumps the main looper until the Reply is done. The FontRequests helpers are
 * checked directly for posting their results to a handler. Replies are judged by their done,
 * value, error and implemented fields.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import channel.ChannelCall;

import io.flutter.plugins.GeneratedPluginRegistrant;

import engine.Engine;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import kotlin.jvm.internal.Ref;

import messaging.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import text.FontRequests;
import text.TypefaceCallback;

/** The bundled plugins' jobs, driven through the channels that the plugin registrant registers. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Channel names the registrant binds; invoking any other name would reach no plugin.
     */
    private static final String BILLING = "plugins.flutter.io/in_app_purchase";
    private static final String SQFLITE = "com.tekartik.sqflite";
    private static final String STORAGE = "plugins.it_nomads.com/flutter_secure_storage";

    private Context context;
    private Messenger messenger;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Engine engine = new Engine();
        engine.context = context;
        GeneratedPluginRegistrant.registerWith(engine);
        // The messenger on which the registered channels listen.
        messenger = engine.executor.messenger;
    }

    /** Runs the main looper until the reply has come from a worker thread. */
    private static Messenger.Reply await(Messenger.Reply reply) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Idling lets replies posted back to the main looper
        // be delivered, and sleeping lets the worker thread progress.
        for (int i = 0; i < 500 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read two at a time, so a later duplicate key overwrites an earlier one. An odd
        // count fails on the missing value, and a non-String key fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void billingCallsThatTimeOutAnswerError() {
        String[] methods = {"acknowledgePurchase", "getBillingConfig", "isAlternativeBillingOnlyAvailable",
            "createAlternativeBillingOnlyReportingDetails", "consumeAsync", "queryProductDetailsAsync",
            "queryPurchasesAsync", "queryPurchaseHistoryAsync"};
        List<Messenger.Reply> replies = new ArrayList<>();
        for (String method : methods) {
            // All eight calls go out with null arguments and stay pending, since nothing answers
            // before the timeout.
            replies.add(messenger.invoke(BILLING, method, null));
        }
        // One millisecond short of the timeout nothing has answered yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BillingService.TIMEOUT_MILLIS - 1));
        assertFalse(replies.get(0).done);
        // The last millisecond fires the timeouts of all eight pending calls together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        Map<String, Object> error = map("responseCode", -3, "debugMessage", "Timeout communicating with service.");
        Map<String, Object> emptyList = map("billingResult", error, "list", Collections.emptyList());
        // The shape differs per method. Some get a bare billing result, the list-returning ones
        // get that result with an empty list, and getBillingConfig gets a null value because it
        // fails as a channel error instead.
        Object[] expected = {error, null, error, emptyList, error, emptyList, emptyList, emptyList};
        for (int i = 0; i < methods.length; i++) {
            assertEquals(methods[i], expected[i], replies.get(i).value);
        }
        // The response code reaches the channel error as the string "-3".
        assertEquals("-3", replies.get(1).errorCode);
        assertEquals("Timeout communicating with service.", replies.get(1).errorMessage);
        // A call without a method name is as unknown as any other method.
        Messenger.Reply unnamed = messenger.invoke(BILLING, null, null);
        assertTrue(unnamed.done && !unnamed.implemented);
    }

    @Test
    public void answeredCallIsNotTimedOut() {
        BillingService billing = new BillingService();
        boolean[] timedOut = {false};
        // executeAsync returns the pending answer; the runnable is what runs if the timeout is
        // reached first.
        CompletableFuture<Object> answer = billing.executeAsync(() -> timedOut[0] = true);
        answer.complete("answer");
        // A whole timeout period passes, yet an answer that was already completed suppresses the
        // timeout runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BillingService.TIMEOUT_MILLIS));
        assertFalse(timedOut[0]);
    }

    @Test
    public void purchaseFlowAnswersUnpaidToTheListenerOrOnlyLogs() {
        Messenger.Reply reply = messenger.invoke(BILLING, "launchBillingFlow", null);
        shadowOf(Looper.getMainLooper()).idle();
        // With no listener set, the flow still answers the caller with response code 3 and only
        // logs the missing listener.
        assertEquals(map("responseCode", 3, "debugMessage", "Billing service unavailable on device."), reply.value);
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("No valid listener is set in BroadcastManager")));

        BillingService billing = new BillingService();
        List<Object> updates = new ArrayList<>();
        billing.broadcastManager.listener = (PurchaseListener) (result, purchases) -> {
            updates.add(result);
            updates.add(purchases);
        };
        // The reply is discarded; only the listener's update is checked here.
        billing.onMethodCall(new ChannelCall("launchBillingFlow", null), new Messenger.Reply());
        // The update is posted rather than delivered inside the call, so nothing arrives until the
        // looper idles.
        assertTrue(updates.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the shared BILLING_UNAVAILABLE result object and null purchases.
        assertSame(ResultCodes.BILLING_UNAVAILABLE, updates.get(0));
        assertNull(updates.get(1));
    }

    @Test
    public void requestRunsOffThreadAndAnswersOnHandler() {
        Handler main = new Handler(Looper.getMainLooper());
        List<Object> answers = new ArrayList<>();
        // A direct executor runs the callable at once, but each result is posted to the handler.
        FontRequests.execute(Runnable::run, main, () -> 42, answers::add);
        FontRequests.execute(Runnable::run, main, () -> {
            throw new IllegalStateException("no font");
        }, answers::add);
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // A callable that throws answers null instead of passing the exception on, and the order
        // of posting is kept.
        assertEquals(java.util.Arrays.asList(42, null), answers);
    }

    @Test
    public void typefaceGoesToTheCallbackSetWhenItRuns() {
        Handler main = new Handler(Looper.getMainLooper());
        Ref.ObjectRef<TypefaceCallback> ref = new Ref.ObjectRef<>();
        List<Typeface> loaded = new ArrayList<>();
        FontRequests.callbackSuccessAsync(main, ref, Typeface.DEFAULT);
        // The callback is read when the posted runnable runs, not when it is posted, so setting it
        // afterwards still receives DEFAULT.
        ref.element = loaded::add;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Typeface.DEFAULT), loaded);

        FontRequests.callbackSuccessAsync(main, ref, Typeface.MONOSPACE);
        // Cleared before the second post runs, so MONOSPACE goes nowhere and the count stays 1.
        ref.element = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
    }

    @Test
    public void databaseIsClosedAndDeleted() throws Exception {
        File first = new File(context.getFilesDir(), "first.db");
        File second = new File(context.getFilesDir(), "second.db");
        // openDatabase answers a map whose "id" is used by the later close calls.
        Object firstId = ((Map) await(messenger.invoke(SQFLITE, "openDatabase", map("path", first.getPath()))).value).get("id");
        Object secondId = ((Map) await(messenger.invoke(SQFLITE, "openDatabase", map("path", second.getPath()))).value).get("id");
        assertTrue(first.exists());

        // Deleting answers a null value with no error and also closes the database.
        Messenger.Reply deleted = await(messenger.invoke(SQFLITE, "deleteDatabase", map("path", first.getPath())));
        assertNull(deleted.value);
        assertNull(deleted.errorCode);
        assertFalse(first.exists());
        // The id was closed by the delete, so closing it again fails with sqlite_error at once,
        // without a trip to the worker.
        assertEquals("sqlite_error", messenger.invoke(SQFLITE, "closeDatabase", map("id", firstId)).errorCode);

        Messenger.Reply closed = await(messenger.invoke(SQFLITE, "closeDatabase", map("id", secondId)));
        assertNull(closed.errorCode);
        // A second close of the same id fails the same way; closing does not remove the file.
        assertEquals("sqlite_error", messenger.invoke(SQFLITE, "closeDatabase", map("id", secondId)).errorCode);
        assertTrue(second.exists());
        assertNull(await(messenger.invoke(SQFLITE, "deleteDatabase", map("path", second.getPath()))).errorCode);
        assertFalse(second.exists());
    }

    @Test
    public void secureStorageRunsEachMethod() throws Exception {
        // The options choose the preferences file "vault" and the stored-key prefix "p_".
        Map<String, Object> options = map("sharedPreferencesName", "vault", "preferencesKeyPrefix", "p_");
        await(messenger.invoke(STORAGE, "write", map("key", "token", "value", "abc", "options", options)));
        await(messenger.invoke(STORAGE, "write", map("key", "user", "value", "me", "options", options)));
        // The raw file holds the key with the prefix in front, as p_token.
        assertEquals("abc", context.getSharedPreferences("vault", Context.MODE_PRIVATE).getString("p_token", null));

        assertEquals("abc", await(messenger.invoke(STORAGE, "read", map("key", "token", "options", options))).value);
        // readAll strips the prefix from the keys it returns.
        assertEquals(map("token", "abc", "user", "me"), await(messenger.invoke(STORAGE, "readAll", map("options", options))).value);
        await(messenger.invoke(STORAGE, "delete", map("key", "token", "options", options)));
        assertEquals(false, await(messenger.invoke(STORAGE, "containsKey", map("key", "token", "options", options))).value);
        assertEquals(true, await(messenger.invoke(STORAGE, "containsKey", map("key", "user", "options", options))).value);
        // Without options the default file is used, which holds none of these.
        assertNull(await(messenger.invoke(STORAGE, "read", map("key", "user"))).value);
        await(messenger.invoke(STORAGE, "deleteAll", map("options", options)));
        assertEquals(Collections.emptyMap(), await(messenger.invoke(STORAGE, "readAll", map("options", options))).value);
        // Unknown methods answer not-implemented instead of an error.
        assertFalse(await(messenger.invoke(STORAGE, "getAll", map())).implemented);
    }

    @Test
    public void secureStorageReportsBadArguments() throws Exception {
        // Null arguments come back as a channel error whose details carry the
        // IllegalArgumentException text.
        Messenger.Reply none = await(messenger.invoke(STORAGE, "read", null));
        assertEquals("Exception encountered", none.errorCode);
        assertEquals("Method call arguments are null", none.errorMessage);
        assertTrue(((String) none.errorDetails).contains("IllegalArgumentException"));

        // A non-map argument is refused with its own message under the same error code.
        Messenger.Reply notMap = await(messenger.invoke(STORAGE, "read", "token"));
        assertEquals("Exception encountered", notMap.errorCode);
        assertEquals("Method call arguments must be a Map", notMap.errorMessage);
    }
}
