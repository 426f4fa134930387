/*
 * A script object whose properties live directly in the inherited map.
 */
package app.tagmanager;

import java.util.HashMap;

public final class JsObject extends JsValue {
    public boolean frozen;

    public JsObject(HashMap properties) {
        this.properties = properties;
    }
}
