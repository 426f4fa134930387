/*
 * Runnable with two modes. Mode 0 runs a byte-producing Supplier on whatever thread executes this
 * task. It then posts the outcome to the activity's main handler as a PostTask, so the
 * PluginResult is answered there. The bytes go out in mode 0 and a caught throwable in mode 1. Any
 * other mode forwards an error code, message and details straight to a delegate result.
 */
package bridge;

import java.util.function.Supplier;

import plugin.PluginResult;

import kotlin.Result;
import kotlin.ResultKt;

import run.lala.lalarun.MainActivity;

import outcome.ResultUnwrapper;

public final class ReplyTask implements Runnable {

    public final int mode;
    public final Object target, callback, payload;
    public final String label;

    /**
     * Mode 0 form: the Supplier goes in payload, the plugin result in callback and the uuidHex
     * string in label. The uuidHex later serves as the fallback error text.
     */
    public ReplyTask(MainActivity activity, Supplier<byte[]> block, PluginResult result, String uuidHex) {
        this.mode = 0;
        target = activity;
        payload = block;
        this.callback = result;
        label = uuidHex;
    }

    public ReplyTask(PluginResult parent,  String message, String details, Object code) {
        this.mode = 1;
        target = parent;
        label = message;
        payload = details;
        callback = code;
    }

    @Override
    public final void run(){
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Supplier<byte[]> block = (Supplier<byte[]>) payload;
                PluginResult result = (PluginResult) callback;
                String uuidHex = label;
                // Runs the block and keeps either its bytes or a failure marker
                Object response;
                try {
                    // Any throwable from the block, including a failed cast of its value, is
                    // turned into a failure object instead of leaving run.
                    response = (byte[]) block.get();
                } catch (Throwable e) {
                    response = ResultKt.createFailure(e);
                }
                if (!(response instanceof Result.Failure)) {
                    // The argument order fills PostTask's result slot with the bytes, target with
                    // the plugin result and extra with uuidHex, as its mode 0 expects. Null bytes
                    // still take this path and are reported there as an error.
                    activity.mainHandler.post(new PostTask(
                            (byte[]) response,
                            result,
                            uuidHex,
                            0
                    ));
                }
                Throwable exception = ResultUnwrapper.exceptionOrNull(response);
                if (exception != null) {
                    // Posted as PostTask mode 1, which prefers the exception's message and
                    // otherwise uses uuidHex.
                    activity.mainHandler.post(new PostTask(result, exception, uuidHex));
                }
                return;
            // The target is cast to securestorage.MainThreadResult, so the parent passed to the
            // second constructor must be that type at runtime.
            default:
                ((securestorage.MainThreadResult) target).delegate.error((String) label, (String) payload, callback);
        }
    }
}
