/*
 * Supplies default timing plus empty capture, create and reverse hooks for creators, so a subclass
 * overrides only what its animation needs; the setters return the subclass type so calls can be
 * chained.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.node.AnimNodeBase;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.Optional;

/**
 * Base animation creator holding the duration, start delay and interpolator of the animation.
 *
 */
public abstract class AbstractAnimCreator<T extends AbstractAnimCreator> implements AnimCreator<T> {
    private long startDelay = 0;

    /**
     * Default duration is 400 and the start delay is 0 until a setter changes them.
     */
    private long duration = 400;

    private Interpolator interpolator = AnimNodeBase.DEFAULT_INTERPOLATOR;

    @Override
    public void captureStart(AnimValue animVal) {
    }

    @Override
    public void captureEnd(AnimValue animVal) {
    }

    @Override
    public Optional<Animator> create(ViewGroup sceneRoot, AnimValue startValue, AnimValue endValue,
                                     TransitionBase engine) {
        // Gives no animator by default; subclasses that animate override this.
        return Optional.empty();
    }

    @Override
    public int getAnimType() {
        // Flags 1 | 8 = 9: applies to exit and enter animations done with the view itself.
        return ANIM_EXIT_TYPE_VIEW | ANIM_ENTER_TYPE_VIEW;
    }

    @Override
    public boolean isCustomAnimParam() {
        return false;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getDelay() {
        return startDelay;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public T setDuration(long duration) {
        this.duration = duration;
        // Unchecked self cast, correct as long as T is the subclass itself, as in
        // BoundsAnimCreator extends AbstractAnimCreator<BoundsAnimCreator>.
        return (T) this;
    }

    @Override
    public T setDelay(long delay) {
        this.startDelay = delay;
        return (T) this;
    }

    @Override
    public T setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return (T) this;
    }

    @Override
    public void reverse() {
    }
}
