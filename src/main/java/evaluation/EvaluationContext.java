package evaluation;

import app.tagmanager.JsValue;

import java.util.HashMap;

/**
 * A scope of the script interpreter: its own bindings and the scope it was made in.
 */
public final class EvaluationContext {
    private final EvaluationContext parent;
    private final HashMap<String, JsValue> bindings = new HashMap<>();

    public EvaluationContext(EvaluationContext parent) {
        this.parent = parent;
    }

    // The value bound to name here or in an enclosing scope, null when there is none.
    public JsValue lookup(String name) {
        EvaluationContext scope = holder(name);
        return scope == null ? null : scope.bindings.get(name);
    }

    public boolean hasBinding(String name) {
        return holder(name) != null;
    }

    // Writes into the scope that holds name, or binds it here when none does.
    public void setBinding(String name, JsValue value) {
        EvaluationContext scope = holder(name);
        (scope == null ? this : scope).bindings.put(name, value);
    }

    public void define(String name, JsValue value) {
        this.bindings.put(name, value);
    }

    public EvaluationContext createChild() {
        return new EvaluationContext(this);
    }

    private EvaluationContext holder(String name) {
        for (EvaluationContext scope = this; scope != null; scope = scope.parent) {
            if (scope.bindings.containsKey(name)) {
                return scope;
            }
        }
        return null;
    }
}
