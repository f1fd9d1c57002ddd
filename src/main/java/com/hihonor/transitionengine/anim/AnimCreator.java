package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * Animation creator type, define the most basic animation capabilities. Create a customized animation,
 * implement the interface and register it in the corresponding transition scene.
 *
 */
public interface AnimCreator<T extends AnimCreator> {
    /**
     * The type constants are distinct bits, so getAnimType can OR several together and callers can
     * test one with AND. For example, ANIM_EXIT_TYPE_VIEW | ANIM_ENTER_TYPE_VIEW is 1 | 8 = 9, and
     * 9 & ANIM_ENTER_TYPE_VIEW is nonzero. Exit flags use 1, 2 and 4, and enter flags use 8, 16
     * and 32. ANIM_NO_TYPE is 0, so it sets no flag and ORing it in changes nothing.
     */
    int ANIM_NO_TYPE = 0;

    /**
     * Represent exit animation with View
     */
    int ANIM_EXIT_TYPE_VIEW = 1;

    /**
     * Represent exit animation with bitmap
     */
    int ANIM_EXIT_TYPE_COPY_IMAGE = 2;

    /**
     * Represent exit animation with drawable
     */
    int ANIM_EXIT_TYPE_DRAWABLE = 4;

    /**
     * Represent enter animation with View
     */
    int ANIM_ENTER_TYPE_VIEW = 8;

    /**
     * Represent enter animation with bitmap
     */
    int ANIM_ENTER_TYPE_COPY_IMAGE = 16;

    /**
     * Represent enter animation with drawable
     */
    int ANIM_ENTER_TYPE_DRAWABLE = 32;

    /**
     * Capture the value required for animation before starting the change
     *
     * @param animVal Changed start view
     */
    void captureStart(AnimValue animVal);

    /**
     * Capture the value required for animation after the change
     *
     * @param animVal Changed end view
     */
    void captureEnd(AnimValue animVal);

    /**
     * Create an animation according to the registered scene. The passed in parameters are the capture
     * views of the start and end scenes that need to be animated
     *
     * @param sceneRoot This view is used to get the layout direction and overlay of animation views
     * @param startValue The state of View before scene change
     * @param endValue View state after scene change
     * @param engine The engine executed by this animation
     * @return Animator
     */
    Optional<Animator> create(ViewGroup sceneRoot, AnimValue startValue, AnimValue endValue, TransitionBase engine);

    /**
     * Set animation time
     *
     * @param duration Duration
     * @return AnimCreator
     */
    T setDuration(long duration);

    /**
     * Set animation start delay
     *
     * @param delay Delay
     * @return AnimCreator
     */
    T setDelay(long delay);

    /**
     * Set animation interpolator
     *
     * @param interpolator Interpolator
     * @return AnimCreator
     */
    T setInterpolator(Interpolator interpolator);

    /**
     * Get animation duration.
     *
     * @return duration
     */
    long getDuration();

    /**
     * Get animation start delay
     *
     * @return Delay
     */
    long getDelay();

    /**
     * Get animation interpolator
     *
     * @return Interpolator
     */
    Interpolator getInterpolator();

    /**
     * Get animation type
     *
     * @return Animation type
     */
    int getAnimType();

    /**
     * isCustomAnimParam
     *
     * @return isCustomAnimParam
     */
    boolean isCustomAnimParam();

    /**
     * Reverse the animation elements defined in it, for example, the same animation is played in reverse when
     * exiting and entering
     */
    void reverse();
}
