/*
 * Listener for the in layer's fade. When the fade begins, it starts the layer's animatable
 * background. When the fade ends or is cancelled, it hands the caller's callback to
 * TaskListAnimator, which restores the list, removes the layers and notifies the fragment.
 */
package tasklist.anim;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

final class SnapshotAnimationListener implements Animator.AnimatorListener {
    final FrameLayout container;
    final TaskListAnimator owner;
    final TaskListAnimator.AnimationCallback callback;

    SnapshotAnimationListener(TaskListAnimator TaskListAnimator, FrameLayout inLayer, TaskListAnimator.AnimationCallback callback) {
        super();
        this.owner = TaskListAnimator;
        container = inLayer;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        final Drawable background = this.container.getBackground();
        if (background instanceof Animatable) {
            // mutate gives this view its own drawable state, so starting the animation does not
            // affect other views that share the drawable.
            background.mutate();
            ((Animatable) background).start();
        }
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.owner.runAnimationEnd(this.callback);
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        // Cancel is handled like end so the list is shown again. Because cancel also triggers
        // onAnimationEnd, runAnimationEnd may run twice for one animation.
        this.owner.runAnimationEnd(this.callback);
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }
}
