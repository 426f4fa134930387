package tracking;

import evaluation.EvaluationContext;

/**
 * Keeps the scope of the runtime most recently loaded.
 */
public final class RuntimeHooks {
    public static volatile EvaluationContext current;

    public static void attach(EvaluationContext environment) {
        current = environment;
    }
}
