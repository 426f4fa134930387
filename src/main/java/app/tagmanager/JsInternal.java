package app.tagmanager;

/**
 * Undefined, null, the control-flow markers, and the wrapper of a returned value.
 */
public final class JsInternal extends JsValue {
    public static final JsInternal UNDEFINED = new JsInternal("undefined", false);
    public static final JsInternal NULL = new JsInternal("null", false);
    public static final JsInternal BREAK = new JsInternal("break", false);
    public static final JsInternal RETURN = new JsInternal("return", true);
    public final boolean terminal;
    public final JsValue value;
    private final String name;

    private JsInternal(String name, boolean terminal) {
        this.name = name;
        this.terminal = terminal;
        this.value = null;
    }

    // A return of value: it ends every enclosing block.
    public JsInternal(JsValue value) {
        this.name = "return";
        this.terminal = true;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
