package app.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A script array. A null element is a hole.
 */
public final class JsArray extends JsValue {
    // Index i is ScriptBuiltin opcode i; 0 is the shared property check.
    private static final List<String> METHODS = Arrays.asList("hasOwnProperty", "concat", "every", "filter", "forEach",
            "indexOf", "join", "lastIndexOf", "map", "pop", "push", "reduce", "reduceRight", "reverse", "shift", "slice",
            "some", "sort", "splice", "unshift");
    public final ArrayList<JsValue> elements;

    public JsArray(ArrayList<JsValue> elements) {
        this.elements = elements;
    }

    // UNDEFINED for a hole or an index out of range.
    public JsValue get(int index) {
        return has(index) ? this.elements.get(index) : JsInternal.UNDEFINED;
    }

    public boolean has(int index) {
        return index >= 0 && index < this.elements.size() && this.elements.get(index) != null;
    }

    // Pads with holes or cuts the tail in place; callers hold on to elements.
    public void setSize(int size) {
        while (this.elements.size() < size) {
            this.elements.add(null);
        }
        if (this.elements.size() > size) {
            this.elements.subList(size, this.elements.size()).clear();
        }
    }

    @Override
    public boolean hasProperty(String name) {
        return METHODS.contains(name);
    }

    @Override
    public Invocable getFunction(String name) {
        int index = METHODS.indexOf(name);
        if (index > 0) {
            return new ScriptBuiltin(index);
        }
        return super.getFunction(name);
    }

    @Override
    public Iterator<JsValue> keys() {
        ArrayList<JsValue> keys = new ArrayList<>();
        for (int i = 0; i < this.elements.size(); i++) {
            if (has(i)) {
                keys.add(new JsString(Integer.toString(i)));
            }
        }
        Iterator<JsValue> own = super.keys();
        while (own.hasNext()) {
            keys.add(own.next());
        }
        return keys.iterator();
    }
}
