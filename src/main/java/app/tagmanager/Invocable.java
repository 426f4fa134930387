package app.tagmanager;

import evaluation.EvaluationContext;

/**
 * Something a script can call. The arguments arrive as parsed, references not yet evaluated.
 */
public interface Invocable {
    JsValue invoke(EvaluationContext context, JsValue... args);
}
