/*
 * Slides a view by a fixed offset when VisibilityCreator.createAnimator reports that it appears or
 * disappears, animating translationX and translationY together in one AnimatorSet. The offsets are
 * added to whatever translation the view has when the animator is built, so any existing
 * translation is kept. The constructor sets only offsetY; offsetX stays 0 unless setOffsetX is
 * called.
 */
package transition.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.ui.state.ViewState;

import java.util.Optional;

/**
 * Translation Animator Creator.
 *
 * This class is used to create the offset translation appear or disappear animation.
 */
public class TranslationCreator extends VisibilityCreator<TranslationCreator> {
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;

    /**
     * constructor.
     *
     * @param offsetY the y value to translate.
     */
    public TranslationCreator(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public final Optional createAppearAnimator(View overlay, ViewState endValues) {
        // Without an overlay there is nothing to move. Drawables get no slide, because the
        // drawable hooks keep the empty base result.
        if (overlay == null) {
            return Optional.empty();
        }

        // Appear runs from the offset position back to the current one: with offsetY 100 and
        // translationY 0, the view slides from 100 to 0.
        float currentX = overlay.getTranslationX();
        float currentY = overlay.getTranslationY();
        // 1. create translateX Animator.
        ObjectAnimator animatorX =
                ObjectAnimator.ofFloat(
                        overlay,
                        "translationX",
                        new float[] {currentX + offsetX, currentX});
        // 2. create translateY Animator.
        ObjectAnimator animatorY =
                ObjectAnimator.ofFloat(
                        overlay,
                        "translationY",
                        new float[] {currentY + offsetY, currentY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        return Optional.of(animatorSet);
    }

    @Override
    public Optional createDisappearAnimator(View overlay, ViewState startValues) {
        if (overlay == null) {
            return Optional.empty();
        }

        // Disappear is the reverse of appear. It ends one offset away from the current translation
        // and then restores the original translation.
        float currentValX = overlay.getTranslationX();
        float currentValY = overlay.getTranslationY();
        // 1. create translateX Animator.
        ObjectAnimator animatorX =
                ObjectAnimator.ofFloat(
                        overlay,
                        "translationX",
                        new float[] {currentValX, currentValX + offsetX});
        // 2. create translateY Animator.
        ObjectAnimator animatorY =
                ObjectAnimator.ofFloat(
                        overlay,
                        "translationY",
                        new float[] {currentValY, currentValY + offsetY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        // currentValX and currentValY are captured when the animator is built, so the end restores
        // the translation from that moment, not from when playback started.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.setTranslationX(currentValX);
                overlay.setTranslationY(currentValY);
            }
        });
        return Optional.of(animatorSet);
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    /**
     * A new offset affects only animators created afterwards, because each builder reads the
     * offsets once.
     */
    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
