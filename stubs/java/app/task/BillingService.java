// Stand-in for the Play billing client and its Flutter plugin's channel handler. The store's
// billing service can't be reached: a call waits for an answer that never comes until its timeout
// answers ERROR, and a purchase flow answers BILLING_UNAVAILABLE. Nothing is ever bought; only a
// test's own call sets anything else (the purchases listener).
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import bridge.PluginDispatcher;
import channel.CallHandler;
import channel.ChannelCall;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import kotlin.jvm.internal.Ref;
import mapping.ResultMapper;
import plugin.PluginResult;

public class BillingService implements CallHandler {
    public static final long TIMEOUT_MILLIS = 30000;
    /** The channel methods, at the index of the TaskRunner kind that answers their timeout. */
    static final List<String> METHODS = Arrays.asList("acknowledgePurchase", null, "getBillingConfig",
            "isAlternativeBillingOnlyAvailable", "createAlternativeBillingOnlyReportingDetails", null,
            "consumeAsync", "queryProductDetailsAsync", "queryPurchasesAsync", "queryPurchaseHistoryAsync");

    public static final class BroadcastManager {
        public Object listener;
    }

    public final BroadcastManager broadcastManager = new BroadcastManager();
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onMethodCall(ChannelCall call, PluginResult result) {
        PluginDispatcher listener = new PluginDispatcher(1, result);
        int kind = call.method == null ? -1 : METHODS.indexOf(call.method);
        if ("launchBillingFlow".equals(call.method)) {
            handler.post(new TaskRunner(this, 1, ResultCodes.BILLING_UNAVAILABLE));
            result.success(ResultMapper.toMap(ResultCodes.BILLING_UNAVAILABLE));
        } else if (kind == 6) {
            executeAsync(new TaskRunner(this, listener, (Ref.ObjectRef) null));
        } else if (kind >= 0) {
            executeAsync(new TaskRunner(this, kind, listener));
        } else {
            result.notImplemented();
        }
    }

    /** Sends a request to the service and hands onTimeout on if no answer has come in time. */
    public CompletableFuture<Object> executeAsync(Runnable onTimeout) {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        handler.postDelayed(new TaskRunner(answer, 5, onTimeout), TIMEOUT_MILLIS);
        return answer;
    }

    public void logFailure(int reason, int op, ResultInfo result) {
        Log.w("BillingClient", "operation " + op + " failed, reason " + reason + ": " + result.code + " " + result.message);
    }

    public void reportResult(PluginDispatcher listener, ResultInfo result, int reason, Exception e) {
        logFailure(reason, 0, result);
        listener.replyWithResult(result);
    }

    public void reportDetails(PluginDispatcher listener, ResultInfo result, int reason, Exception e) {
        logFailure(reason, 0, result);
        listener.replyWithList(result, com.google.android.gms.internal.play_billing.RegularImmutableList.EMPTY);
    }

    public void reportPurchases(PluginDispatcher listener, ResultInfo result, int reason, Exception e) {
        logFailure(reason, 0, result);
        listener.replyWithList(result, com.google.android.gms.internal.play_billing.RegularImmutableList.EMPTY);
    }
}
