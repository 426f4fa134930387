// Stand-in for a fragment exit-animation effect of one operation: when the animation ends, the
// view's transition is ended on its container and the effect is completed there.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import bridge.PostTask;

public class AnimationEffect implements Animation.AnimationListener {
    public static final class AnimationInfo {
        public final Object operation;

        AnimationInfo(Object operation) {
            this.operation = operation;
        }
    }

    public final AnimationInfo animationInfo;
    private final ViewGroup container;
    private final View view;

    public AnimationEffect(SpecialEffectsOperation operation, ViewGroup container, View view) {
        this.animationInfo = new AnimationInfo(operation);
        this.container = container;
        this.view = view;
        operation.effects.add(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.post(new PostTask(container, view, this, 4));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
