package app.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of the script values. Own properties live in a map that is created on the first write.
 */
public abstract class JsValue {
    public HashMap properties;

    // Every value answers hasOwnProperty; strings and arrays add their methods.
    public boolean hasProperty(String name) {
        return "hasOwnProperty".equals(name);
    }

    public Invocable getFunction(String name) {
        if (hasProperty(name)) {
            return ScriptBuiltin.PROPERTY_CHECK;
        }
        throw new IllegalStateException(name + " is not a built-in function");
    }

    public JsValue getProperty(String name) {
        JsValue value = this.properties == null ? null : (JsValue) this.properties.get(name);
        return value == null ? JsInternal.UNDEFINED : value;
    }

    public void setProperty(String name, JsValue value) {
        if (this.properties == null) {
            this.properties = new HashMap();
        }
        this.properties.put(name, value);
    }

    public Iterator<JsValue> keys() {
        ArrayList<JsValue> keys = new ArrayList<>();
        if (this.properties != null) {
            for (Object key : this.properties.keySet()) {
                keys.add(new JsString((String) key));
            }
        }
        return keys.iterator();
    }
}
