// Stand-in for a fragment special-effects operation: complete once its last effect has ended.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectsOperation {
    public final List<AnimationEffect> effects = new ArrayList<>();
    public boolean complete;

    public void completeEffect(AnimationEffect effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            complete = true;
        }
    }
}
