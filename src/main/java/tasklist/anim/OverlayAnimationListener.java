/*
 * Listener for the out layer's fade. When the fade starts, it asks TaskListAnimator to start the
 * layer's background and hide the list. When the fade ends or is cancelled, it detaches the out
 * layer from the content layer.
 */
package tasklist.anim;

import android.animation.Animator;
import android.widget.FrameLayout;

final class OverlayAnimationListener implements Animator.AnimatorListener {

    final TaskListAnimator owner;
    final FrameLayout container;

    OverlayAnimationListener(TaskListAnimator TaskListAnimator, FrameLayout outLayer) {
        super();
        this.owner = TaskListAnimator;
        container = outLayer;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        owner.applyStartState(this.container);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // getOutLayer is read at this moment, so it returns whatever layer prepareLayers last
        // created. Animator.cancel also fires onAnimationEnd, so removeView can run twice; the
        // second call finds nothing to remove.
        if (owner.getContentLayer() != null) {
            owner.getContentLayer().removeView(owner.getOutLayer());
        }
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        if (owner.getContentLayer() != null) {
            owner.getContentLayer().removeView(owner.getOutLayer());
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }
}
