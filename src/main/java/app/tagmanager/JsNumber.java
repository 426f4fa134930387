/*
 * Holds a script number; toString gives its script form, so 5.0 prints "5".
 */
package app.tagmanager;

public final class JsNumber extends JsValue {
    public final Double value;

    public JsNumber(Double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Values.toStringEquivalent(this);
    }
}
