package bridge;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Mode 0 turns one header map entry into a "Key: Value" line. */
public final class CallbackLambda implements Function1<Object, String> {
    public final int mode;

    public CallbackLambda(int mode) {
        this.mode = mode;
    }

    @Override
    public String invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        return entry.getKey() + ": " + entry.getValue();
    }
}
