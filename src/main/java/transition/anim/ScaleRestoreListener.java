package transition.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

/**
 * Resets the scale of the view when the animation is canceled and clears its clip bounds
 * when the animation ends.
 */
final class ScaleRestoreListener extends AnimatorListenerAdapter {
    /**
     * Animated View
     */
    final View view;
    /**
     * Animator of View
     */
    final ObjectAnimator animator;

    ScaleRestoreListener(View view, ObjectAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled zoom would otherwise leave the view partly scaled, so both axes go back to
        // 1.
        super.onAnimationCancel(animator);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        Log.d("TransitionEngine", "onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Clip bounds are cleared in onAnimationEnd, which also runs after a cancel. Every
        // listener on the scale animator is then dropped, this one included.
        view.setClipBounds(null);
        this.animator.removeAllListeners();
        Log.d("TransitionEngine", "onAnimationEnd");
    }
}
