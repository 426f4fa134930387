/*
 * Holds a script boolean; toString gives "true" or "false".
 */
package app.tagmanager;

public final class JsBoolean extends JsValue {
    public final Boolean value;

    public JsBoolean(Boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
