package app.tagmanager;

import evaluation.EvaluationContext;

/**
 * The comparator Array sort uses without one of its own: the values' string forms in code-unit order.
 */
public final class DefaultSortOrder extends AbstractFunction {
    public DefaultSortOrder(int kind) {
    }

    @Override
    public JsValue call(EvaluationContext context, JsValue... args) {
        return new JsNumber((double) Values.toStringEquivalent(args[0]).compareTo(Values.toStringEquivalent(args[1])));
    }
}
