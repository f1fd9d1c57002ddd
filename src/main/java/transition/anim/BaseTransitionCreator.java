/*
 * Holds the timing settings shared by creators: start delay, duration and interpolator, each read
 * through the TransitionCreator getters. The capture hooks do nothing and createAnimator yields an
 * empty Optional, so a subclass must override them to produce any animation, as VisibilityCreator
 * does.
 */
package transition.anim;

import android.view.ViewGroup;
import android.view.animation.Interpolator;

import app.ui.state.ViewState;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import com.hihonor.transitionengine.node.AnimNodeBase;

import java.util.Optional;

/**
 * An abstract base class for the animation creator.
 *
 * @param <T> in the current sub-animation creator implementation class.
 */
public abstract class BaseTransitionCreator<T extends BaseTransitionCreator>
        implements TransitionCreator<T> {
    /**
     * Defaults are no delay, a 400 ms duration and the engine's default interpolator. The setters
     * replace them without any range check.
     */
    private long startDelay = 0L;
    private long duration = 400L;
    private Interpolator interpolator = AnimNodeBase.DEFAULT_INTERPOLATOR;

    public final void setStartDelay(long delay) {
        startDelay = delay;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public final Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public Optional createAnimator(
            ViewGroup root,
            ViewState startValues,
            ViewState endValues,
            SceneTransitionBase2.SceneViewTransition transition) {
        return Optional.empty();
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    @Override
    public void captureEnd(ViewState endValues) {}

    @Override
    public void captureStart(ViewState startValues) {}

    @Override
    public final long getStartDelay() {
        return startDelay;
    }

    /**
     * Type 9 is the base value; AlphaCreator, RectZoomCreator and TranslationCreator each override
     * it to return 10.
     */
    @Override
    public int getType() {
        return 9;
    }
}
