// Stand-in for a fragment exit-animation effect of one operation: when the animation ends, the
// view's transition is ended on its container and the effect is completed there.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import bridge.PostTask;

public class f_2 implements Animation.AnimationListener {
    public static final class Info {
        public final Object o;

        Info(Object operation) {
            this.o = operation;
        }
    }

    public final Info c;
    private final ViewGroup container;
    private final View view;

    public f_2(g0_2 operation, ViewGroup container, View view) {
        this.c = new Info(operation);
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
