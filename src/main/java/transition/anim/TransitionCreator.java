package transition.anim;

import android.view.ViewGroup;
import android.view.animation.Interpolator;

import app.ui.state.ViewState;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

import java.util.Optional;

/**
 * Contract for a creator that captures view state at both ends of a scene transition and builds an
 * animator from it. Implementations in this package return an empty Optional when nothing should
 * animate.
 */
public interface TransitionCreator<T extends TransitionCreator> {
    /**
     * Get the type
     * @return the type of this Transition
     */
    int getType();

    /**
     * Get interpolator
     * @return Interpolator
     */
    Interpolator getInterpolator();

    /**
     * Get start delay
     *
     * @return the start delay of this Transition
     */
    long getStartDelay();

    /**
     * Get the duration
     *
     * @return the duration of this Transition
     */
    long getDuration();

    /**
     * Create Optional<Animator>
     *
     * @return Create Optional<Animator>
     */
    Optional createAnimator(
            ViewGroup root,
            ViewState startValues,
            ViewState endValues,
            SceneTransitionBase2.SceneViewTransition transition);

    /**
     * Capture View end status
     *
     * @param endValues to store the endValues
     */
    void captureEnd(ViewState endValues);

    /**
     * Capture View begin status
     *
     * @param startValues to store the startValues
     */
    void captureStart(ViewState startValues);
}
