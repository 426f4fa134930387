package app.tagmanager;

import evaluation.EvaluationContext;

/**
 * A built-in that works on values: each argument is evaluated in order before call runs.
 */
public abstract class AbstractFunction implements Invocable {
    public abstract JsValue call(EvaluationContext context, JsValue... args);

    @Override
    public final JsValue invoke(EvaluationContext context, JsValue... args) {
        JsValue[] values = new JsValue[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = Values.evaluate(context, args[i]);
        }
        return call(context, values);
    }
}
