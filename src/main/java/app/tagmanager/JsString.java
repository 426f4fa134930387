/*
 * Script string whose method names map to OperationFunction opcodes; any other name is handled by
 * the base class.
 */
package app.tagmanager;

import java.util.Arrays;
import java.util.List;

public final class JsString extends JsValue {
    // Index i is OperationFunction opcode 20 + i.
    private static final List<String> METHODS = Arrays.asList("charAt", "concat", "indexOf", "lastIndexOf", "match",
            "replace", "search", "slice", "split", "substring");
    public final String value;

    public JsString(String value) {
        this.value = value;
    }

    @Override
    public boolean hasProperty(String name) {
        return METHODS.contains(name) || super.hasProperty(name);
    }

    @Override
    public Invocable getFunction(String name) {
        int index = METHODS.indexOf(name);
        // charAt gives opcode 20 and substring gives 29. An unknown name goes to the base, which
        // answers hasOwnProperty or throws.
        return index >= 0 ? new OperationFunction(20 + index) : super.getFunction(name);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
