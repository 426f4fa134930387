package app.tagmanager;

import java.util.ArrayList;

/**
 * A call of the function bound to name, with its arguments as parsed.
 */
public final class JsReference extends JsValue {
    public final String name;
    public final ArrayList<JsValue> arguments;

    public JsReference(String name, ArrayList<JsValue> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        return this.name + this.arguments;
    }
}
