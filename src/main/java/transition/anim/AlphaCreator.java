/*
 * Supplies the fade hooks that VisibilityCreator.createAnimator calls once it has decided a view
 * appears or disappears. Drawables animate their integer alpha and views animate transitionAlpha.
 * Each hook wraps one ObjectAnimator in an Optional, and the base classes supply the type, timing
 * and interpolator.
 */
package transition.anim;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.state.ViewState;

import java.util.Optional;

/**
 * Alpha Animator Creator.
 *
 * To create a transparency animation.
 */
public final class AlphaCreator extends VisibilityCreator<AlphaCreator> {
    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public final Optional createDrawableAppearAnimator(Drawable drawable) {
        return Optional.ofNullable(ObjectAnimator.ofInt(drawable, "alpha", new int[] {0, 255}));
    }

    @Override
    public final Optional createAppearAnimator(View overlay, ViewState endValues) {
        // Setting transitionAlpha to 0 first keeps the view hidden during any start delay, before
        // the animator applies its first value.
        if (overlay != null) {
            overlay.setTransitionAlpha(0.0F);
        }
        return Optional.ofNullable(
                ObjectAnimator.ofFloat(overlay,
                        "transitionAlpha", new float[] {0f, 1f}));
    }

    @Override
    public final Optional createDrawableDisappearAnimator(Drawable drawable) {
        if (drawable == null) {
            return Optional.empty();
        }
        // Fades from the drawable's current alpha rather than from 255, so a drawable at 128
        // animates from 128 to 0 without a jump.
        return Optional.ofNullable(
                ObjectAnimator.ofInt(
                        drawable,
                        "alpha",
                        new int[] {drawable.getAlpha(), 0}
                ));
    }

    @Override
    public final Optional createDisappearAnimator(View overlay, ViewState startValues) {
        return Optional.ofNullable(
                ObjectAnimator.ofFloat(
                        overlay,
                        "transitionAlpha", new float[] {1f, 0f}));
    }
}
