/*
 * Holds an unmodifiable view of evaluated properties together with a value to push after
 * evaluation, and prints both for logging.
 */
package app.tagmanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EvaluatedProperties {
    public final Map properties;
    public final ValueWrapper pushAfterEvaluate;

    public EvaluatedProperties(HashMap map, ValueWrapper pushAfterEvaluate) {
        // unmodifiableMap wraps rather than copies, so later changes to the passed HashMap still
        // show through.
        this.properties = Collections.unmodifiableMap(map);
        this.pushAfterEvaluate = pushAfterEvaluate;
    }

    public final String toString() {
        return "Properties: " + this.properties + " pushAfterEvaluate: " + this.pushAfterEvaluate;
    }
}
