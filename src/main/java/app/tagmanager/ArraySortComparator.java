package app.tagmanager;

import evaluation.EvaluationContext;

import java.util.Comparator;

/**
 * Orders the elements of a script array by a script comparator. Holes go last and undefined just
 * before them; the comparator sees neither.
 */
public final class ArraySortComparator implements Comparator<JsValue> {
    public final JsFunction comparator;
    public final EvaluationContext context;

    public ArraySortComparator(JsFunction comparator, int kind, EvaluationContext context) {
        this.comparator = comparator;
        this.context = context;
    }

    @Override
    public int compare(JsValue a, JsValue b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? 1 : -1;
        }
        if (a == JsInternal.UNDEFINED || b == JsInternal.UNDEFINED) {
            return a == b ? 0 : a == JsInternal.UNDEFINED ? 1 : -1;
        }
        double order = Values.toNumber(this.comparator.function.invoke(this.context, a, b));
        return order < 0 ? -1 : order > 0 ? 1 : 0;
    }
}
