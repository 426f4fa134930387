// Stand-in for a fragment special-effects operation: complete once its last effect has ended.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class g0_2 {
    public final List<f_2> effects = new ArrayList<>();
    public boolean complete;

    public void c(f_2 effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            complete = true;
        }
    }
}
