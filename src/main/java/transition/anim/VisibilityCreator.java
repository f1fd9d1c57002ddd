package transition.anim;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ui.state.ViewState;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

import java.util.BitSet;
import java.util.Optional;

/**
 * Base Animator Creator for view visible states transitions.
 *
 * This class compares the captured visibility and parent of the start and end states
 * to decide whether the view appears or disappears.
 *
 * @param <T> Generic subclass type.
 */
public class VisibilityCreator<T extends VisibilityCreator> extends BaseTransitionCreator<T> {
    /**
     * Capture the current parent container, visibility state and screen location.
     *
     * @param viewState to store the parent, visible.
     */
    private void captureValues(ViewState viewState) {
        // createAnimator unboxes key_visibility with a cast to int. Every non-null state must
        // therefore pass through here first, or the cast fails on a missing tag.
        viewState.putTag("key_visibility", viewState.getView().getVisibility());
        viewState.putTag("key_parent", viewState.getView().getParent());
        int[] location = new int[2];
        viewState.getView().getLocationOnScreen(location);
        viewState.putTag("key_screenLocation", location);
    }

    @Override
    public final Optional createAnimator(
            ViewGroup root,
            ViewState startValues,
            ViewState endValues,
            SceneTransitionBase2.SceneViewTransition transition) {
        if (startValues == null && endValues == null) {
            return Optional.empty();
        }
        Object startParent = null;
        // -1 marks a side with no captured state. It never equals View.VISIBLE, so a missing side
        // counts as not visible.
        int startVisible = -1;
        if (startValues != null) {
            // Retrieve visibility and parent from startValues
            startVisible = (int) startValues.getTag("key_visibility");
            startParent = startValues.getTag("key_parent");
        }
        Object endParent = null;
        int endVisible = -1;
        if (endValues != null) {
            // Retrieve visibility and parent from endValues
            endVisible = (int) endValues.getTag("key_visibility");
            endParent = endValues.getTag("key_parent");
        }

        // According to the start or end state, determine
        // whether the view is appearing or disappearing.
        // Bit 0: the visibility changes, bit 1: the view appears.
        BitSet stateMasks = new BitSet(2);
        // Parents are compared by identity, not equality.
        if (endParent != startParent || startVisible != endVisible) {
            if (startValues != null && endValues != null) {
                // A change between two non-visible values, such as INVISIBLE to GONE, sets no bit
                // and so never animates.
                if (startVisible != endVisible) {
                    // Both the start and end states are not empty
                    // and the visibility has changed.
                    if (startVisible == View.VISIBLE) {
                        // View will become invisible
                        stateMasks.set(0);
                    } else if (endVisible == View.VISIBLE) {
                        // View will become visible
                        stateMasks.set(0, 2);
                    }
                } else {
                    // Both the start and end states are not empty
                    // and the visibility has not changed.
                    if (endParent == null) {
                        // View is removed from its parent.
                        stateMasks.set(0);
                    } else if (startParent == null) {
                        // View is added to a parent.
                        stateMasks.set(0, 2);
                    }
                }
            } else if (startValues == null && endVisible == View.VISIBLE) {
                // View will become visible.
                stateMasks.set(0, 2);
            } else if (endValues == null && startVisible == View.VISIBLE) {
                // View will become invisible.
                stateMasks.set(0);
            } else {
                Log.i("TransitionEngine", "It does need to handle.");
            }

            // No animation when the view has no parent in either state.
            if (endParent == null && startParent == null || !stateMasks.get(0)) {
                // Bit 1 may stay set here, but nothing runs without bit 0.
                stateMasks.clear(0);
            } else {
                stateMasks.set(0);
            }
        }

        if (stateMasks.get(0)) {
            Optional optionalAnimator;
            if (stateMasks.get(1)) {
                // Handle the view visible animation state.
                if (endValues == null) {
                    Log.e("TransitionEngine", "visibility endValues is null.");
                    return Optional.empty();
                }
                // The drawable is tried first, then the overlay view, then the view itself.
                if (endValues.getDrawable() != null) {
                    // animate the overlay drawable.
                    optionalAnimator = createDrawableAppearAnimator(endValues.getDrawable());
                } else if (endValues.getOverlayView() != null) {
                    // animate the overlay view.
                    optionalAnimator =
                            createAppearAnimator(endValues.getOverlayView(), endValues);
                } else {
                    Log.i("TransitionEngine", "VisibilityAnimCreator no overlay.");
                    // animate the view itself.
                    optionalAnimator =
                            createAppearAnimator(endValues.getView(), endValues);
                }
                return optionalAnimator;
            } else {
                // Handle the view invisible animation state.
                if (startValues == null) {
                    Log.e("TransitionEngine", "visibility startValues is null.");
                    return Optional.empty();
                }
                if (startValues.getDrawable() != null) {
                    // animate the overlay drawable.
                    optionalAnimator =
                            createDrawableDisappearAnimator(startValues.getDrawable());
                } else if (startValues.getOverlayView() != null) {
                    // animate the overlay view.
                    optionalAnimator =
                            createDisappearAnimator(
                                    startValues.getOverlayView(), startValues);
                } else {
                    Log.i("TransitionEngine", "VisibilityAnimCreator no overlay.");
                    // animate the view itself, keeping it visible while animating.
                    View view = endValues != null ? endValues.getView() : startValues.getView();
                    int endVisibility = -1;
                    if (endValues != null) {
                        // Retrieve the target visibility from endValues.
                        endVisibility = (int) endValues.getTag("key_visibility");
                    }

                    if (view == null) {
                        return Optional.empty();
                    }
                    int originalVisibility = view.getVisibility();
                    // Set the original view visibility to VISIBLE.
                    view.setTransitionVisibility(View.VISIBLE);

                    optionalAnimator =
                            createDisappearAnimator(view, startValues);
                    Animator animator;
                    if (optionalAnimator.isPresent()) {
                        animator = (Animator) optionalAnimator.get();
                        if (animator != null) {
                            // The listener is registered on the animator, on its pause events and
                            // on the transition, so that it can release the parent's layout
                            // suppression when the transition pauses or ends.
                            VisibilityListener visibilityListener =
                                    new VisibilityListener(
                                            view,
                                            endValues != null ? endVisibility : originalVisibility);
                            animator.addListener(visibilityListener);
                            animator.addPauseListener(visibilityListener);
                            transition.addListener(visibilityListener);
                        } else {
                            view.setTransitionVisibility(originalVisibility);
                        }
                    } else {
                        view.setTransitionVisibility(originalVisibility);
                    }
                }
                return optionalAnimator;
            }
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void captureEnd(ViewState endValues) {
        captureValues(endValues);
    }

    @Override
    public void captureStart(ViewState startValues) {
        captureValues(startValues);
    }

    /**
     * To provide the implementation of the drawable appear animation creating logic.
     *
     * @param drawable to appear.
     * @return Optional Animator.
     */
    protected Optional createDrawableAppearAnimator(Drawable drawable) {
        return Optional.empty();
    }

    /**
     * To provide the implementation of the view appear animation creating logic.
     *
     * @param overlay to appear.
     * @param endValues current view state, that can be manipulated.
     * @return Optional Animator.
     */
    protected Optional createAppearAnimator(View overlay, ViewState endValues) {
        return Optional.empty();
    }

    /**
     * To provide the implementation of the drawable disappear animation creating logic.
     *
     * @param drawable to disappear.
     * @return Optional Animator.
     */
    protected Optional createDrawableDisappearAnimator(Drawable drawable) {
        return Optional.empty();
    }

    /**
     * To provide the implementation of the view disappear animation creating logic.
     *
     * @param overlay to disappear.
     * @param startValues store history view state.
     * @return Optional Animator.
     */
    protected Optional createDisappearAnimator(View overlay, ViewState startValues) {
        return Optional.empty();
    }

    /**
     * Sets the target visibility of the view when the animation pauses or ends
     * and suppresses the layout of its parent while the animation runs.
     */
    private static final class VisibilityListener
            extends TransitionListenerAdapter
            implements Animator.AnimatorListener, Animator.AnimatorPauseListener {
        private final int visibility;
        private final View target;
        // Parent whose layout is suppressed while animating.
        private final ViewGroup targetParent;
        private boolean cancelled = false;
        private boolean layoutSuppressed;
        private final boolean suppressible;

        /**
         * Construction suppresses the parent's layout at once. It is released on animation end,
         * transition pause and transition end.
         */
        VisibilityListener(View target, int visibility) {
            this.target = target;
            this.visibility = visibility;
            ViewGroup parent = null;
            if (target.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) target.getParent();
            }
            this.targetParent = parent;
            this.suppressible = true;
            // Suppress the parent's layout while the animation runs.
            setLayoutSuppressed(true);
        }

        private void setLayoutSuppressed(boolean layoutSuppressed) {
            // The flag makes suppressLayout run only on a real change. With no ViewGroup parent
            // nothing is called and the flag stays false.
            if (suppressible && this.layoutSuppressed != layoutSuppressed) {
                ViewGroup parent = targetParent;
                if (parent != null) {
                    this.layoutSuppressed = layoutSuppressed;
                    parent.suppressLayout(layoutSuppressed);
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            // After a cancel the target visibility is not applied, but layout suppression is still
            // released.
            if (!cancelled) {
                target.setTransitionVisibility(visibility);
                ViewGroup parent = targetParent;
                if (parent != null) {
                    parent.invalidate();
                }
            }
            setLayoutSuppressed(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationPause(Animator animation) {
            // A paused animation shows the target visibility, and resume switches the view back to
            // VISIBLE.
            if (!cancelled) {
                target.setTransitionVisibility(visibility);
            }
        }

        @Override
        public void onAnimationResume(Animator animation) {
            if (!cancelled) {
                target.setTransitionVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTransitionPause(Transition transition) {
            setLayoutSuppressed(false);
        }

        @Override
        public void onTransitionResume(Transition transition) {
            setLayoutSuppressed(true);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            if (!cancelled) {
                target.setTransitionVisibility(visibility);
                ViewGroup parent = targetParent;
                if (parent != null) {
                    parent.invalidate();
                }
            }
            setLayoutSuppressed(false);
            // The listener detaches itself so it does not fire again on a later run of the same
            // transition.
            transition.removeListener(this);
        }
    }
}
