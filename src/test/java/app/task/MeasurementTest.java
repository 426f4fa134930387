/*
 * Exercises the measurement jobs against a real ServiceHost started under Robolectric. Jobs are
 * TaskRunner, DispatchTask and BackgroundTask objects posted to the host's scheduler. Each test
 * then checks the shared preferences, the service stub's core store, or the answers a Receiver
 * collects. Every test but the job-service one calls start(), which starts a host and drains its
 * worker so initialization is finished first. Jobs go in through run(), or through the client's
 * enqueue followed by drain(). Assertions come only after a drain, because the jobs run on the
 * worker thread. Preferences written before start() are read during initialization, so several
 * tests seed them, or start a second host, to see what was persisted.
 */
package app.task;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import analytics.AppMeasurementJobService;
import analytics.ConditionalProperty;
import analytics.ConsentSettings;
import analytics.DelayedTask;
import analytics.EventListener;
import analytics.EventRecord;
import analytics.MeasurementClient;
import analytics.ReferrerConnection;
import analytics.ScreenInfo;
import analytics.ServiceHost;
import analytics.ServiceStub;
import app.tagmanager.BackgroundTask;
import app.tagmanager.ParcelUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import analytics.NetworkClient;
import analytics.ErrorReporter;
import analytics.UserProperty;
import analytics.EventParams;

/** The measurement jobs, each from the stand-in start (TaskRunner kind 22) or the chain that posts it. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private Application app;
    private String pkg;
    /**
     * The measurement preferences file that the host reads on start and writes to; tests both seed
     * it and check it.
     */
    private SharedPreferences prefs;

    /** Answers the receivers get; the value is under "r". */
    static final class Receiver implements BundleReceiver {
        /**
         * Answers are added by jobs on the worker thread and read by the test thread, so a
         * concurrent list is used.
         */
        final List<Bundle> results = new CopyOnWriteArrayList<>();

        @Override
        public void n(Bundle result) {
            results.add(result);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // The file name must match the one the host uses, or the seeded values and the asserted
        // writes would land in a different file.
        prefs = app.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        // Robolectric starts with these permissions ungranted; granting them lets code that checks
        // them go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private ServiceHost start() throws InterruptedException {
        ServiceHost host = ServiceHost.start(app);
        // Initialization work queued by start is finished here, so every test begins with setup
        // complete.
        drain(host);
        return host;
    }

    /** Waits until the worker has run what is queued and what that queues in turn. */
    private static void drain(ServiceHost host) throws InterruptedException {
        // Each latch runs only after what was posted ahead of it. Three rounds therefore wait out
        // the queue plus two further levels of work that the earlier work posts.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            host.scheduler.post(latch::countDown);
            // A stalled worker fails the test after 10 s instead of hanging it.
            assertTrue(latch.await(10, SECONDS));
        }
    }

    private static void run(ServiceHost host, Runnable task) throws InterruptedException {
        host.scheduler.post(task);
        drain(host);
    }

    private static ServiceStub stub(ServiceHost host) {
        // Tests read stored events, properties and screens through this stub's core.
        return (ServiceStub) host.measurementClient.service;
    }

    @Test
    public void initializationStoresIdsWipesOnIdChangeAndSavesDefaultParams() throws Exception {
        // An old app id and first_open_time of 5 are seeded; start replaces the id with the
        // resource value and resets first_open_time, which shows the wipe.
        prefs.edit().putString("gmp_app_id", "1:old").putBoolean("measurement_enabled", true)
                .putLong("first_open_time", 5L).commit();
        ServiceHost host = start();
        assertEquals(pkg, host.appMetadata.packageName);
        assertEquals(app.getString(run.lala.lalarun.R.string.google_app_id), prefs.getString("gmp_app_id", null));
        assertTrue(prefs.getBoolean("measurement_enabled", false));
        // 5 was overwritten with the host's own start time.
        assertEquals(host.startTimeMillis, prefs.getLong("first_open_time", 0L));
        assertTrue(prefs.getLong("session_id", 0L) > 0L);
        assertTrue(host.defaultSortOrder.collectionStarted);
        assertTrue(host.prefsStore.setupComplete.get());

        // Two JSON entries are left for the next start to copy into the default_event_params
        // table.
        prefs.edit().putString("default_event_parameters", "{\"currency\":\"EUR\",\"level\":3}").commit();
        ServiceHost next = start();
        Cursor row = stub(next).core.store.getDatabase().query("default_event_params", new String[] {"parameters"}, "app_id=?",
                new String[] {pkg}, null, null, null);
        assertTrue(row.moveToFirst());
        // The blob starts with a long, followed by an int count that equals the two JSON keys.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(row.getBlob(0)));
        row.close();
        saved.readLong();
        assertEquals(2, saved.readInt());
    }

    @Test
    public void screenNameAndCurrentScreen() throws Exception {
        ServiceHost host = start();
        // Kind 24 sets the screen name; two names in turn give a count of 1, so setting the first
        // name is not counted as a change.
        run(host, new TaskRunner("Home", host.defaultSortOrder, 24, false));
        run(host, new TaskRunner("Settings", host.defaultSortOrder, 24, false));
        assertEquals("Settings", host.appMetadata.screenName);
        assertEquals(1, host.appMetadata.nameChanges);

        MeasurementClient client = host.measurementClient;
        // Goes through the client's queue rather than straight to the scheduler; drain still waits
        // for it because the client posts onto the same worker.
        client.enqueue(new TaskRunner(client, new ScreenInfo("Settings", "SettingsActivity", 7L), 27, false));
        drain(host);
        assertEquals("SettingsActivity", stub(host).screen.className);
        assertEquals(7L, stub(host).screen.id);
    }

    @Test
    public void sessionIdAnsweredUnlessConsentDeniedOrExpired() throws Exception {
        ServiceHost host = start();
        Receiver receiver = new Receiver();
        // Kind 25 answers the stored session_id under "r".
        run(host, new TaskRunner(host.defaultSortOrder, receiver, 25, false));
        assertEquals(prefs.getLong("session_id", 0L), receiver.results.get(0).getLong("r"));

        // With consent denied the answer is a null bundle rather than a bundle without "r".
        host.defaultSortOrder.setConsent(new ConsentSettings(null, false), 0, 0L);
        run(host, new TaskRunner(host.defaultSortOrder, receiver, 25, false));
        assertNull(receiver.results.get(1));

        host.defaultSortOrder.setConsent(new ConsentSettings(null, true), 0, 0L);
        // Consent is granted again, but the last activity time of 1 ms makes the session count as
        // expired, so the answer is null once more.
        prefs.edit().putLong("session_last_activity", 1L).commit();
        run(host, new TaskRunner(host.defaultSortOrder, receiver, 25, false));
        assertNull(receiver.results.get(2));
    }

    @Test
    public void measurementDisabledIsReadByTheNextStart() throws Exception {
        ServiceHost host = start();
        // Kind 26 with FALSE persists measurement_enabled as false.
        run(host, new TaskRunner(host.defaultSortOrder, Boolean.FALSE, 26, false));
        assertFalse(prefs.getBoolean("measurement_enabled", true));

        ServiceHost next = start();
        // The next host reads the flag at start and does not start collection.
        assertEquals(3, next.getCollectionState());
        assertFalse(next.defaultSortOrder.collectionStarted);
    }

    @Test
    public void serviceDisconnectClearsTheService() throws Exception {
        ServiceHost host = start();
        // The disconnect callback hands its work to the worker, so the service is null only after
        // the drain.
        new tracking.ConnectionHandler(host.measurementClient).onServiceDisconnected(new ComponentName(pkg, "Service"));
        drain(host);
        assertNull(host.measurementClient.service);
    }

    @Test
    public void delayedTaskRunsOnceOnTheWorkerAndQueuedWorkIsDrained() throws Exception {
        ServiceHost host = start();
        AtomicInteger runs = new AtomicInteger();
        DelayedTask task = new DelayedTask(host) {
            @Override
            public void execute() {
                // Fails if the task runs anywhere but the worker thread.
                host.scheduler.checkOnThread();
                runs.incrementAndGet();
            }
        };
        task.schedule(1000L);
        // The delay is counted on the main looper, so its clock must move 1 s before the task is
        // handed to the worker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drain(host);
        assertEquals(1, runs.get());
        // After running, scheduledAt is back to 0, so the task is no longer pending.
        assertEquals(0L, task.scheduledAt);

        // Kind 29 runs the given runnable through the core on the worker; the count goes from 1 to
        // 2.
        run(host, new TaskRunner((Runnable) runs::incrementAndGet, stub(host).core, 29, false));
        assertEquals(2, runs.get());
    }

    @Test
    public void installReferrerIsRequestedThenTheClientSideGuardThrows() throws Exception {
        ServiceHost host = start();
        AtomicReference<String> asked = new AtomicReference<>();
        // A fake referrer service: it checks the interface descriptor, records the requested
        // package_name and replies with an empty bundle.
        Binder referrerService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                asked.set(((Bundle) ParcelUtils.readTypedObject(data, Bundle.CREATOR)).getString("package_name"));
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, new Bundle());
                return true;
            }
        };
        new ReferrerConnection(host, pkg).onServiceConnected(new ComponentName(pkg, "Referrer"), referrerService);
        drain(host);
        assertEquals(pkg, asked.get());
        // The reply reaches a client-side guard that throws, and that throw ends up logged under
        // the FA tag.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("Unexpected call on client side")));
    }

    @Test
    public void propertiesAreSetClearedAndRead() throws Exception {
        ServiceHost host = start();
        ServiceStub stub = stub(host);
        EventListener appInfo = host.measurementClient.getEventListener(false);
        // Kind 23 stores the conditional property plan=pro.
        run(host, new TaskRunner(stub, new ConditionalProperty(pkg, new UserProperty("plan", "pro")), 23, false));
        AtomicReference<List> found = new AtomicReference<>();
        synchronized (found) {
            // Posting while holding the lock means a task that synchronizes on found to set it
            // cannot finish before wait has released the lock, so its notify cannot be missed.
            host.scheduler.post(new BackgroundTask(host.measurementClient, "pl", "app", found, 3));
            found.wait(10000L);
        }
        assertEquals(1, found.get().size());

        // Kind 8 with a null value clears the conditional property again, so kind 6 then answers
        // an empty list.
        run(host, new DispatchTask(new ConditionalProperty(pkg, new UserProperty("plan", null)), appInfo, stub, 8));
        Receiver receiver = new Receiver();
        run(host, new BackgroundTask(new AppMeasurementDynamiteService(host), "pl", "app", receiver, 6));
        assertEquals(new ArrayList<>(), receiver.results.get(0).getParcelableArrayList("r"));

        run(host, new DispatchTask(new UserProperty("tier", "gold"), appInfo, stub, 11));
        // User properties are keyed as package name, slash, property name.
        assertEquals("gold", stub.core.userProperties.get(pkg + "/tier"));
        // A null value removes the property instead of storing null.
        run(host, new DispatchTask(new UserProperty("tier", null), appInfo, stub, 11));
        assertTrue(stub.core.userProperties.isEmpty());
    }

    @Test
    public void eventsAreRenamedLoggedAndReported() throws Exception {
        ServiceHost host = start();
        ServiceStub stub = stub(host);
        EventListener appInfo = host.measurementClient.getEventListener(false);
        Bundle campaign = new Bundle();
        campaign.putString("_cis", "referrer API");
        // A _cmp event is stored as _cmpx, while the other names are kept.
        run(host, new DispatchTask(new EventRecord("_cmp", new EventParams(campaign), "app", 1L), appInfo, stub, 9));
        run(host, new DispatchTask(new EventRecord("purchase", new EventParams(new Bundle()), "app", 2L), appInfo, stub, 9));
        run(host, new DispatchTask(new EventRecord("login", new EventParams(new Bundle()), "app", 3L), pkg, stub, 10));
        // Kind 16 with the ErrorReporter logs an _err event whose origin is "auto", not the "app"
        // given to the others.
        run(host, new DispatchTask(pkg, new Bundle(), new ErrorReporter(stub.core), 16));
        List<String> names = new ArrayList<>();
        stub.core.events.forEach(event -> names.add(event.o));
        assertEquals(List.of("_cmpx", "purchase", "login", "_err"), names);
        assertEquals("auto", stub.core.events.get(3).origin);
    }

    @Test
    public void bundlingAnswersEmptyWhenUnavailableElseTheBundledEvent() throws Exception {
        ServiceHost host = start();
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService(host);
        EventRecord event = new EventRecord("purchase", new EventParams(new Bundle()), "app", 1L);
        Receiver receiver = new Receiver();
        run(host, new BackgroundTask(service, receiver, event, pkg));
        // Before the gms package is installed the answer is an empty byte array, not null.
        assertArrayEquals(new byte[0], receiver.results.get(0).getByteArray("r"));

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = 12451000;
        // Installing the package with this version code is what makes bundling available; the same
        // event then yields bytes and is stored.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        run(host, new BackgroundTask(service, receiver, event, pkg));
        assertTrue(receiver.results.get(1).getByteArray("r").length > 0);
        assertEquals("purchase", stub(host).core.events.get(0).o);
    }

    @Test
    public void appInstanceIdIsStoredWithConsentAndClearedWithout() throws Exception {
        ServiceHost host = start();
        MeasurementClient client = host.measurementClient;
        EventListener appInfo = client.getEventListener(false);
        Receiver receiver = new Receiver();
        // Kind 13 answers the app instance id, creating it and storing it in the preferences and
        // in the cache.
        client.enqueue(new DispatchTask(appInfo, receiver, client, 13));
        drain(host);
        String id = receiver.results.get(0).getString("r");
        assertNotNull(id);
        assertEquals(id, prefs.getString("app_instance_id", null));
        assertEquals(id, host.defaultSortOrder.cachedId.get());

        host.defaultSortOrder.setConsent(new ConsentSettings(null, false), 0, 0L);
        client.enqueue(new DispatchTask(appInfo, receiver, client, 13));
        drain(host);
        // With consent denied the answer is null, and both the stored and the cached id are
        // cleared.
        assertNull(receiver.results.get(1).getString("r"));
        assertNull(prefs.getString("app_instance_id", null));
        assertNull(host.defaultSortOrder.cachedId.get());
    }

    @Test
    public void networkFetchAnswersOnTheWorker() throws Exception {
        ServiceHost host = start();
        // Port 0 binds a free loopback port; the handler answers 200 with the two-byte body "ok".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), "/config");
            AtomicReference<String> answer = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            analytics.NetworkCallback callback = (code, error, body, headers) -> {
                answer.set(code + " " + new String(body) + " " + Thread.currentThread().getName());
                done.countDown();
            };
            // The job starts on a plain new thread, yet the callback must report the worker's
            // thread name, which shows the answer is handed back to the worker.
            new Thread(new DispatchTask(new NetworkClient(host), "config", url, callback)).start();
            assertTrue(done.await(10, SECONDS));
            assertEquals("200 ok Measurement Worker", answer.get());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void jobServiceFinishesTheJob() throws Exception {
        AppMeasurementJobService service = Robolectric.setupService(AppMeasurementJobService.class);
        // By the JobService contract, true means the work continues in the background and is
        // finished later.
        assertTrue(service.onStartJob(null));
        // Polls for up to 200 × 50 ms = 10 s until jobFinished has been called.
        for (int i = 0; i < 200 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50L);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
