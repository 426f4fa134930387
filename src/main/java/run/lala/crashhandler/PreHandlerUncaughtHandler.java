/*
 * Forwards uncaught coroutine exceptions to the thread pre-handler on Android releases below API
 * 28, finding Thread's getUncaughtExceptionPreHandler by reflection and accepting it only when it
 * is public and static. The lookup runs once and its outcome is cached in _preHandler, which
 * starts as this object as a not-yet-looked-up marker and then holds the Method or null. On API 28
 * and above, or when the lookup fails or its returned value is not an UncaughtExceptionHandler,
 * the exception is dropped.
 */
package run.lala.crashhandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PreHandlerUncaughtHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // Holds this object until the reflective lookup has run, then the found method or null.
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        // Registering under CoroutineExceptionHandler.Key is what lets a coroutine context find
        // this element as its exception handler.
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            forwardToPreHandler(exception);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public final void forwardToPreHandler(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method method;
        Object candidate;
        if (Build.VERSION.SDK_INT < 28) {
            Object cached = this._preHandler;
            Thread.UncaughtExceptionHandler handler = null;
            // Any value other than this means the lookup already ran, so a cached null skips
            // forwarding without retrying the lookup.
            if (cached != this) {
                method = (Method) cached;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable ignored) {
                    method = null;
                }
                this._preHandler = method;
            }
            if (method != null) {
                candidate = method.invoke(null, new Object[0]);
            } else {
                candidate = null;
            }
            if (candidate instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) candidate;
            }
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
