/*
 * One Runnable type for several kinds of posted work. It has three untyped slots, result, target
 * and extra, whose meaning depends on mode. run casts the slots back for that mode. Modes 0 and 1
 * report a byte result or an error to a PluginResult. Mode 2 decorates an event payload and
 * schedules it through the guarded store. Mode 3 starts emoji font loading. Any other mode ends a
 * view transition and completes an animation effect. The constructors fill the slots in different
 * orders, so each must match the casts in its case.
 */
package bridge;

import aessiv.Operation;

import callback.InitCallback;

import app.startup.emoji.EmojiCompatStarter;

import event.EventPayload;
import event.EventTarget;

import fontloader.FontConfig;
import fontloader.FontLoader;
import fontloader.LoadCallback;

import fontprovider.FontProviders;

import persistence.EventStore;

import plugin.PluginResult;

import scheduling.EventAction;
import scheduling.EventScheduler;

import sync.SyncGuard;

import transport.TransportBackend;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.AnimationEffect;
import androidx.fragment.app.SpecialEffectsOperation;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

// Runnable whose work is chosen by mode
public final class PostTask implements Runnable {
    public final int mode;
    public final Object target, result, extra;

    /**
     * Builds a mode 2 task. The transport argument is not stored; the scheduler goes in result,
     * the event target in target and the payload in extra.
     */
    public PostTask(EventScheduler scheduler, EventTarget targetObject, Operation transport, EventPayload payload) {
        this.mode = 2;
        this.result = scheduler;
        this.target = targetObject;
        this.extra = payload;
    }

    /**
     * Builds a mode 1 task: the plugin result goes in target, the throwable in result and the
     * fallback message in extra.
     */
    public PostTask(PluginResult result, Throwable throwable, String  uuidHex) {
        this.mode = 1;
        target = result;
        this.result = throwable;
        extra = uuidHex;
    }

    /**
     * General form: the caller chooses the mode and must place values so that the casts in that
     * mode's case succeed.
     */
    public PostTask(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.result = first;
        this.target = second;
        this.extra = third;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                PluginResult pluginResult = (PluginResult) target;
                byte[] b64 = (byte[]) result;
                // A null byte array is reported as an error, with the text in extra as the
                // message.
                if (b64 != null)
                    pluginResult.success(b64);
                else
                    pluginResult.error("lalarun_api_failed", (String) extra, null);
                break;
            case 1:
                String message = ((Throwable) result).getMessage();
                // Falls back to extra when the throwable has no message. With ReplyTask that text
                // is the uuidHex string.
                String detail = (message != null) ? message : (String) extra;
                ((PluginResult)target).error("lalarun_api_failed", detail, null);
                break;
            case 2:
                EventTarget eTarget =(EventTarget) target;
                String tag = eTarget.backendName;
                EventPayload ePayload = (EventPayload) extra;
                EventScheduler scheduler = (EventScheduler)result;
                Logger logger = EventScheduler.logger;
                try {
                    TransportBackend backend = scheduler.backendRegistry.get(tag);
                    // An unregistered backend name only logs a warning, so the event is dropped
                    // without being scheduled.
                    if (backend == null) {
                        String error = "Transport backend '" + tag + "' is not registered";
                        logger.warning(error);
                        // Built but never thrown
                        new IllegalArgumentException(error);
                    } else {
                        // The backend decorates the payload first, and the decorated copy is what
                        // gets scheduled.
                        EventPayload decorated = ((TransportBackend) backend).decorate(ePayload);
                        SyncGuard guard = scheduler.guard;
                        // The action runs inside the guard's critical section, which the code
                        // requires to be an EventStore.
                        EventAction action = new EventAction(scheduler, eTarget, decorated, 0);
                        ((EventStore) guard).runCriticalSection(action);
                    }
                } catch (Exception e) {
                    // Any failure during lookup, decoration or scheduling is logged and not
                    // rethrown, so the posting thread keeps running.
                    logger.warning("Error scheduling event " + e.getMessage());
                }

                break;
            case 3:
                EmojiCompatStarter injector= (EmojiCompatStarter) result;
                InitCallback initCallback = (InitCallback)target;
                ThreadPoolExecutor  emojiThreadPool = (ThreadPoolExecutor) extra;


                try {
                    FontConfig config = FontProviders.createConfig(injector.context);
                    // A missing config becomes an exception, so the catch block below reports it
                    // to the callback.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    FontLoader emojiCompat = (FontLoader) config.loader;
                    // Setting the executor under the loader's lock makes it load on the same pool
                    // this task runs on.
                    synchronized (emojiCompat.lock) {
                        emojiCompat.executor = emojiThreadPool;
                    }

                    config.loader.load(new LoadCallback(initCallback, emojiThreadPool));

                } catch (Throwable t) {
                    // Report the failure and release the loader thread
                    initCallback.onFailed(t);
                    emojiThreadPool.shutdown();
                }

                break;
            default:
                // Reached for every mode other than 0 to 3: result holds the container, target the
                // view and extra the animation effect.
                ViewGroup container = (ViewGroup) result;
                AnimationEffect owner = (AnimationEffect) extra;
                View view = (View) target;
                container.endViewTransition(view);

                ((SpecialEffectsOperation) owner.animationInfo.operation).completeEffect(owner);
        }
    }
}
