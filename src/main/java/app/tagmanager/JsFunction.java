/*
 * Wraps an Invocable as a script value; only a Macro prints its own name.
 */
package app.tagmanager;

public final class JsFunction extends JsValue {
    public final Invocable function;

    public JsFunction(Invocable function) {
        this.function = function;
    }

    @Override
    public String toString() {
        return this.function instanceof Macro ? ((Macro) this.function).name : "function";
    }
}
