/*
 * Runs several app and library components under Robolectric and checks their side effects. The
 * components are a service connection request, submenu hover handling, a fragment exit animation,
 * transport event scheduling, emoji font loading, notification `Person` conversion, and a
 * coroutine exception pre-handler. Most components post their work to the main looper, so tests
 * drain it with `idle()` before asserting. The pre-handler test changes the static `SDK_INT` and
 * restores it in a `finally` block, so later tests see the real value.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Person;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.AnimationEffect;
import androidx.fragment.app.SpecialEffectsOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import api.ApiKey;
import api.ApiManager;
import api.ClientConnection;
import app.compat.notification.NotificationHelper;
import app.startup.emoji.EmojiCompatStarter;
import callback.InitCallback;
import client.ApiClient;
import event.EventPayload;
import event.EventTarget;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import menu.MenuInfo;
import menu.MenuItemData;
import menu.MenuModel;
import menu.MenuPopup;
import persistence.EventStore;
import person.Container;
import popup.SubmenuHoverHandler;
import run.lala.crashhandler.PreHandlerUncaughtHandler;
import scheduling.EventScheduler;
import status.ConnectionStatus;
import transport.DeviceBackend;

@RunWith(RobolectricTestRunner.class)
public class BundledFragmentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's main looper only runs posted work when told to. This runs everything due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionResultFetchesServiceOrReportsFailure() {
        ApiManager manager = new ApiManager(new Handler(Looper.getMainLooper()));
        ApiKey key = new ApiKey();
        ClientConnection connection = new ClientConnection();
        manager.clients.put(key, connection);
        Set<String> scopes = Collections.singleton("profile");
        ApiClient plain = new ApiClient(false, scopes);
        ConnectionRequest request = new ConnectionRequest(manager, key, plain);
        // Status 0 counts as success: the request becomes ready and a plain client receives the
        // requested scopes. A client built with `true` receives null scopes instead.
        request.onReportServiceBinding(new ConnectionStatus(0));
        idle();
        assertTrue(request.ready);
        assertSame(scopes, plain.serviceScopes);

        ApiClient signIn = new ApiClient(true, scopes);
        new ConnectionRequest(manager, key, signIn).onReportServiceBinding(new ConnectionStatus(0));
        idle();
        assertNull(signIn.serviceScopes);

        // `getRemoteService` throwing `SecurityException` makes the request record failure code 10
        // on the connection and disconnect the client with a message.
        ApiClient denied = new ApiClient(false, scopes) {
            @Override
            public void getRemoteService(common.AccountAccessor accessor, Set scopes) {
                throw new SecurityException("denied");
            }
        };
        new ConnectionRequest(manager, key, denied).onReportServiceBinding(new ConnectionStatus(0));
        idle();
        assertEquals(10, connection.lastFailure.code);
        assertEquals("Failed to get service from broker.", denied.disconnectReason);

        // A non-zero status is recorded on the connection as the failure code unchanged.
        request.onReportServiceBinding(new ConnectionStatus(8));
        idle();
        assertEquals(8, connection.lastFailure.code);
    }

    @Test
    public void hoverClosesDeeperMenuAndOpensSubmenu() {
        MenuPopup popup = new MenuPopup(new Handler(Looper.getMainLooper()));
        MenuModel root = new MenuModel();
        MenuModel open = new MenuModel();
        popup.showing.add(new MenuInfo(root));
        popup.showing.add(new MenuInfo(open));
        MenuItemData item = new MenuItemData() {
            public boolean isEnabled() {
                return true;
            }

            public boolean hasSubMenu() {
                return true;
            }
        };
        // Hovering an enabled item that has a submenu schedules work with a delay. Advancing the
        // clock 200 ms lets it close the deeper `open` menu and perform the item on `root` with
        // the asserted flags.
        new SubmenuHoverHandler(popup).onItemHoverEnter(root, item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(open.open);
        assertFalse(popup.closingImmediately);
        assertSame(item, root.lastAction);
        assertEquals(4, root.lastActionFlags);
    }

    @Test
    public void exitAnimationEndEndsTransitionAndCompletesEffect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View view = new View(activity);
        container.addView(view);
        activity.setContentView(container);
        SpecialEffectsOperation operation = new SpecialEffectsOperation();
        AnimationEffect effect = new AnimationEffect(operation, container, view);
        // `startViewTransition` keeps the removed view attached until the transition ends, which
        // is what lets the end of the animation be observed.
        container.startViewTransition(view);
        container.removeView(view);
        assertTrue(view.isAttachedToWindow());

        // Ending the animation ends the view transition through posted work. After `idle()` the
        // view is detached and the operation is complete.
        effect.onAnimationEnd(null);
        idle();
        assertFalse(view.isAttachedToWindow());
        assertTrue(operation.complete);
    }

    @Test
    public void transportEventIsDecoratedAndStoredUnlessBackendUnknown() {
        EventStore store = new EventStore();
        // `Runnable::run` runs scheduled work on the calling thread, so the store can be checked
        // right after `schedule`.
        EventScheduler scheduler = new EventScheduler(Runnable::run, store);
        EventPayload event = new EventPayload("open", new byte[]{1}, Collections.emptyMap());
        // An unknown backend name drops the event: nothing is stored.
        scheduler.schedule(new EventTarget("missing"), event, null);
        assertTrue(store.events.isEmpty());

        scheduler.schedule(new EventTarget(DeviceBackend.NAME), event, null);
        assertEquals(1, store.events.size());
        assertEquals("open", store.events.get(0).name);
        // The stored event keeps its name and gains `sdk-version` metadata from the running SDK
        // level.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), store.events.get(0).metadata.get("sdk-version"));
    }

    /**
     * Completes the future either with `threadName:metadata` on success or with the `Throwable` on
     * failure, so one `get` covers both outcomes.
     */
    private static CompletableFuture<Object> loadEmoji(Application app) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        new EmojiCompatStarter(app, 0).load(new InitCallback() {
            public void onLoaded(Object metadata) {
                result.complete(Thread.currentThread().getName() + ":" + metadata);
            }

            public void onFailed(Throwable throwable) {
                result.complete(throwable);
            }
        });
        return result;
    }

    @Test
    public void emojiFontLoadsFromProviderOrFails() throws Exception {
        // With no font provider registered, loading fails with a `RuntimeException`.
        Object failure = loadEmoji(app).get(5, TimeUnit.SECONDS);
        assertTrue(failure instanceof RuntimeException);

        ProviderInfo provider = new ProviderInfo();
        provider.packageName = "fonts.provider";
        provider.name = "fonts.provider.EmojiProvider";
        provider.authority = "fonts.provider.emoji";
        ComponentName component = new ComponentName(provider.packageName, provider.name);
        // A provider answering the emoji font action lets loading succeed. It then runs on the
        // `EmojiCompatInitializer` thread and reports the provider authority.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(component,
                new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        assertEquals("EmojiCompatInitializer:fonts.provider.emoji", loadEmoji(app).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void personSurvivesCompatRoundTrip() {
        Icon icon = Icon.createWithResource(app.getPackageName(), 7);
        Person person = new Person.Builder().setName("Ann").setIcon(icon).setUri("tel:1").setKey("k")
                .setBot(true).setImportant(true).build();
        // Converts the platform `Person` to the compat `Container` and back. Every field set on
        // the builder must survive, including the resource id 7 of the icon.
        Container container = NotificationHelper.fromPerson(person);
        Person back = NotificationHelper.toPerson(container);
        assertEquals("Ann", back.getName());
        assertEquals("tel:1", back.getUri());
        assertEquals("k", back.getKey());
        assertTrue(back.isBot() && back.isImportant());
        assertEquals(7, NotificationHelper.getIconResId(back.getIcon()));
        assertEquals(Icon.TYPE_RESOURCE, NotificationHelper.getIconType(back.getIcon()));
        assertNotNull(NotificationHelper.getTextMetricsParams(new TextView(app)));
    }

    /**
     * Written by the handler that `preHandler()` returns, so the test can see which exception
     * reached it.
     */
    static Throwable preHandled;

    /** Stands where Android's Thread.getUncaughtExceptionPreHandler would be found. */
    public static Thread.UncaughtExceptionHandler preHandler() {
        return (thread, e) -> preHandled = e;
    }

    @Test
    public void preHandlerIsFoundAsCoroutineExceptionHandler() throws Exception {
        // The handler is found through `ServiceLoader` registration, and the last match wins if
        // there are several.
        PreHandlerUncaughtHandler found = null;
        for (CoroutineExceptionHandler handler : ServiceLoader.load(CoroutineExceptionHandler.class,
                CoroutineExceptionHandler.class.getClassLoader())) {
            if (handler instanceof PreHandlerUncaughtHandler) {
                found = (PreHandlerUncaughtHandler) handler;
            }
        }
        assertNotNull(found);
        // The handler is its own context element, so looking up its key returns it.
        assertSame(found, found.get(CoroutineExceptionHandler.Key));
        IllegalStateException boom = new IllegalStateException("boom");
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is forced to 27 for the handler calls and restored in `finally`.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // The JVM's Thread has no pre-handler: the lookup runs and keeps its absence.
            found.handleException(EmptyCoroutineContext.INSTANCE, boom);
            assertNull(ReflectionHelpers.getField(found, "_preHandler"));
            // `_preHandler` holds the `Method` to call for the handler. Pointing it at
            // `preHandler()` makes the next `handleException` pass `boom` to the returned lambda.
            ReflectionHelpers.setField(found, "_preHandler", getClass().getMethod("preHandler"));
            found.handleException(EmptyCoroutineContext.INSTANCE, boom);
            assertSame(boom, preHandled);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
