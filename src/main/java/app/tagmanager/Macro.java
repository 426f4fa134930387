/*
 * On each call, the parameters are bound in a child of the caller's scope and the statement block
 * runs in that child. The value carried by a return becomes the result.
 */
package app.tagmanager;

import evaluation.EvaluationContext;

import java.util.ArrayList;

/**
 * A function of the script: its parameters are bound in a child scope and its statements run there.
 */
public final class Macro implements Invocable {
    public final String name;
    public final ArrayList<String> params;
    public final ArrayList<JsValue> statements;

    public Macro(String name, ArrayList<String> params, ArrayList<JsValue> statements) {
        this.name = name;
        this.params = params;
        this.statements = statements;
    }

    @Override
    public JsValue invoke(EvaluationContext context, JsValue... args) {
        EvaluationContext scope = context.createChild();
        for (int i = 0; i < this.params.size(); i++) {
            // Arguments are evaluated in the caller's context, so they cannot see earlier
            // parameters. Missing arguments become undefined and extra ones are ignored.
            scope.define(this.params.get(i), i < args.length ? Values.evaluate(context, args[i]) : JsInternal.UNDEFINED);
        }
        JsInternal outcome = Values.evaluateBlock(scope, this.statements);
        // A block that finishes without a return, or ends on a break, has no value and gives
        // undefined.
        return outcome.value != null ? outcome.value : JsInternal.UNDEFINED;
    }
}
