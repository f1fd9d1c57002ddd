/*
 * Works out whether a view appeared or disappeared between two captured states and dispatches to
 * onAppear or onDisappear, which subclasses override; the defaults here produce no animation.
 * Capture records each view's visibility, parent and screen location. create decodes these into a
 * two-bit result and picks the overlay drawable, the overlay view or the real view to animate.
 * When the real view is disappearing, it is kept visible during the animation, and ComposeListener
 * then applies the final visibility and suspends the parent's layout while the animation and
 * transition run.
 */
package com.hihonor.transitionengine.anim;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.transition.TransitionBase;

import java.util.BitSet;
import java.util.Optional;

/**
 * Visibility transition that can set animation for display state
 *
 */
public class VisibilityAnimCreator<T extends VisibilityAnimCreator> extends
        AbstractAnimCreator<T> {
    private static final String TAG = "TransitionEngine";

    /**
     * Keys for the values written by captureValues and read back in getVisibilityValue.
     */
    private static final String KEY_VISIBILITY = "key_visibility";

    private static final String KEY_PARENT = "key_parent";

    /**
     * Bit 0 of the result marks a change worth animating; bit 1, meaningful only with bit 0, means
     * appear, while a clear bit 1 means disappear.
     */
    private static final int INDEX_VIS_CHANGE = 0;

    private static final int INDEX_FADE_STATUS = 1;

    /**
     * Exclusive end of the range in set(0, 2), which sets both bits for an appear.
     */
    private static final int DIR_NUM = 2;

    /**
     * Identifier indicating that the value has not been set yet.
     */
    private static final int NOT_SET = -1;

    private static final int INDEX_COUNTS = 2;

    /**
     * The screen location is stored as an int[2] holding x and y.
     */
    private static final String KEY_LOC = "key_screenLocation";

    /**
     * Decodes the two states into the bit set. Each non-null AnimValue must have been filled by
     * captureValues, because a missing visibility entry cannot be unboxed to int; a missing side
     * keeps NOT_SET and a null parent. Example: start VISIBLE and end GONE with the same parent go
     * through handleVisibility and set only bit 0, a disappear; an absent end with a VISIBLE start
     * does the same.
     */
    private BitSet getVisibilityValue(AnimValue start, AnimValue end) {
        int startVisibility = NOT_SET;
        int endVisibility = NOT_SET;
        Object startParent = null;
        Object endParent = null;

        if (start != null) {
            startVisibility = (int) start.get(KEY_VISIBILITY);
            startParent = start.get(KEY_PARENT);
        }

        if (end != null) {
            endVisibility = (int) end.get(KEY_VISIBILITY);
            endParent = end.get(KEY_PARENT);
        }

        BitSet visibilityValue = new BitSet(INDEX_COUNTS);
        // Unchanged
        if (startParent == endParent && startVisibility == endVisibility) {
            return visibilityValue;
        }

        // Visibility changes
        if (start != null && end != null) {
            if (startVisibility != endVisibility) {
                handleVisibility(startVisibility, endVisibility, visibilityValue);
            } else {
                handleParent(startParent, endParent, visibilityValue);
            }
        } else if (start == null && endVisibility == View.VISIBLE) {
            visibilityValue.set(INDEX_VIS_CHANGE, DIR_NUM);
        } else if (end == null && startVisibility == View.VISIBLE) {
            visibilityValue.set(INDEX_VIS_CHANGE);
        } else {
            Log.i(TAG, "It does need to handle.");
        }

        // Whatever was decided above, a view with no parent in either state is not animated; the
        // else branch is reached only when bit 0 is already set.
        if (startParent == null && endParent == null || !visibilityValue.get(INDEX_VIS_CHANGE)) {
            visibilityValue.clear(INDEX_VIS_CHANGE);
        } else {
            visibilityValue.set(INDEX_VIS_CHANGE);
        }
        return visibilityValue;
    }

    /**
     * Visible at start means disappear and visible at end means appear; a change between two
     * non-visible values, such as INVISIBLE to GONE, sets nothing.
     */
    private void handleVisibility(int startVisibility, int endVisibility, BitSet visibilityValue) {
        if (startVisibility == View.VISIBLE) {
            visibilityValue.set(INDEX_VIS_CHANGE);
        } else if (endVisibility == View.VISIBLE) {
            visibilityValue.set(INDEX_VIS_CHANGE, DIR_NUM);
        }
    }

    /**
     * Used when visibility is equal but the parent differs: losing the parent is a disappear,
     * gaining one is an appear, and moving between two non-null parents sets nothing.
     */
    private void handleParent(Object startParent, Object endParent, BitSet visibilityValue) {
        if (endParent == null) {
            visibilityValue.set(INDEX_VIS_CHANGE);
        } else if (startParent == null) {
            visibilityValue.set(INDEX_VIS_CHANGE, DIR_NUM);
        }
    }

    /**
     * Create visibility transition animation
     *
     * @param container container
     * @param start start
     * @param end end
     * @param transition transition
     * @return Optional<Animator>
     */
    @Override
    public Optional<Animator> create(ViewGroup container, AnimValue start, AnimValue end,
                                     TransitionBase transition) {
        if (start == null && end == null) {
            return Optional.empty();
        }
        BitSet visibilityValue = getVisibilityValue(start, end);
        // A clear bit 0 means no appear or disappear was detected.
        if (!visibilityValue.get(INDEX_VIS_CHANGE)) {
            return Optional.empty();
        }

        if (visibilityValue.get(INDEX_FADE_STATUS)) {
            if (end == null) {
                Log.e(TAG, "visibility endValues is null.");
                return Optional.empty();
            }
            // The overlay drawable is preferred over the overlay view, which is preferred over the
            // real view.
            if (end.getOverlayDrawable() != null) {
                return onAppear(container, end.getOverlayDrawable(), start, end, transition);
            } else if (end.getOverlayView() != null) {
                return onAppear(container, end.getOverlayView(), start, end, transition);
            } else {
                Log.i(TAG, "VisibilityAnimCreator no overlay.");
                return onAppear(container, end.getView(), start, end, transition);
            }
        } else {
            if (start == null) {
                Log.e(TAG, "visibility startValues is null.");
                return Optional.empty();
            }
            // Same order of preference for the disappearing side, read from start.
            if (start.getOverlayDrawable() != null) {
                return onDisappear(container, start.getOverlayDrawable(), start, end, transition);
            } else if (start.getOverlayView() != null) {
                return onDisappear(container, start.getOverlayView(), start, end, transition);
            } else {
                Log.i(TAG, "VisibilityAnimCreator no overlay.");

                // The real view is taken from end when it exists. finalVisibility is applied when
                // the animation ends; with no end value the view keeps its own visibility.
                View animView = end != null ? end.getView() : start.getView();

                if (animView != null) {
                    // originalVisibility is kept so it can be restored if the subclass produces no
                    // animator.
                    final int originalVisibility = animView.getVisibility();
                    int finalVisibility = end == null ? originalVisibility
                            : (int) end.get(KEY_VISIBILITY);
                    // Forces the view visible for the animation through setTransitionVisibility
                    // rather than setVisibility, since its end state may already be hidden.
                    animView.setTransitionVisibility(View.VISIBLE);
                    Optional<Animator> animator = onDisappear(container, animView, start, end,
                            transition);
                    // getDisappearAnim either hands finalVisibility to a listener for when the
                    // animation ends, or restores the original visibility at once.
                    return getDisappearAnim(animator.orElse(null), animView, finalVisibility,
                            transition, originalVisibility);
                }
            }
        }
        // Reached when the real view to animate is null.
        return Optional.empty();
    }

    /**
     * Create an OnAppear method for the apply transition.
     *
     * @param container container
     * @param animView animView
     * @param start start
     * @param end end
     * @param transition transition
     * @return Optional<Animator>
     */
    protected Optional<Animator> onAppear(ViewGroup container, View animView, AnimValue start,
                                          AnimValue end, TransitionBase transition) {
        return Optional.empty();
    }

    /**
     * OnAppear for Drawable
     *
     * @param container container
     * @param drawable drawable
     * @param start start
     * @param end end
     * @param transition transition
     * @return Optional<Animator>
     */
    protected Optional<Animator> onAppear(ViewGroup container, Drawable drawable, AnimValue start,
                                          AnimValue end, TransitionBase transition) {
        return Optional.empty();
    }

    /**
     * Create an OnDisappear method for the apply transition.
     *
     * @param container container
     * @param animView animView
     * @param start start
     * @param end end
     * @param transition transition
     * @return Optional<Animator>
     */
    protected Optional<Animator> onDisappear(ViewGroup container, View animView,
                                             AnimValue start, AnimValue end, TransitionBase transition) {
        return Optional.empty();
    }

    /**
     * OnDisappear for Drawable
     *
     * @param container container
     * @param drawable drawable
     * @param start start
     * @param end end
     * @param transition transition
     * @return Optional<Animator>
     */
    protected Optional<Animator> onDisappear(ViewGroup container, Drawable drawable,
                                             AnimValue start, AnimValue end, TransitionBase transition) {
        return Optional.empty();
    }

    @Override
    public void captureStart(AnimValue start) {
        captureValues(start);
    }

    @Override
    public void captureEnd(AnimValue end) {
        captureValues(end);
    }

    /**
     * Assumes a non-null value with a non-null view. It stores visibility and parent for
     * getVisibilityValue, and the screen location under KEY_LOC.
     */
    private void captureValues(AnimValue value) {
        value.put(KEY_VISIBILITY, value.getView().getVisibility());
        value.put(KEY_PARENT, value.getView().getParent());
        final int[] location = new int[2];
        value.getView().getLocationOnScreen(location);
        value.put(KEY_LOC, location);
    }

    /**
     * The listener of the compose animation
     */
    private static class ComposeListener extends TransitionListenerAdapter implements
            Animator.AnimatorListener, Animator.AnimatorPauseListener {
        private final View animView;

        /**
         * Visibility the view gets when the animation ends or pauses, or when its transition ends.
         */
        private final int visibility;

        /**
         * The parent is captured at construction, so later reparenting doesn't change which group
         * is suppressed and invalidated.
         */
        private final ViewGroup viewGroup;

        /**
         * When false, layout suppression is never touched.
         */
        private final boolean isSuppress;

        /**
         * Tracks the current suppression so suppressLayout is called only on a real change.
         */
        private boolean isLayoutSuppressed;

        /**
         * Once cancelled, the target visibility is never applied, though layout suppression is
         * still released.
         */
        private boolean isCancel = false;

        /**
         * Suppresses the parent's layout immediately, so the parent stays unlaid-out from creation
         * until an end callback releases it.
         */
        ComposeListener(View animView, int visibility, boolean isSuppress) {
            this.animView = animView;
            this.visibility = visibility;
            if (animView.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) animView.getParent();
            } else {
                viewGroup = null;
            }
            this.isSuppress = isSuppress;
            suppressViewGroupLayout(true);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hideView();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isCancel = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationPause(Animator animation) {
            // A pause shows the final visibility, and resume makes the view visible again.
            if (!isCancel) {
                animView.setTransitionVisibility(visibility);
            }
        }

        @Override
        public void onAnimationResume(Animator animation) {
            if (!isCancel) {
                animView.setTransitionVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTransitionPause(Transition transition) {
            // The parent is laid out normally while the transition is paused and is suppressed
            // again on resume.
            suppressViewGroupLayout(false);
        }

        @Override
        public void onTransitionResume(Transition transition) {
            suppressViewGroupLayout(true);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // hideView may run on both the animator end and the transition end; the visibility
            // write simply repeats, and the suppression guard makes the second release a no-op.
            hideView();
            transition.removeListener(this);
        }

        private void hideView() {
            if (!isCancel) {
                animView.setTransitionVisibility(visibility);
                if (viewGroup != null) {
                    // Invalidating the parent makes it redraw with the new visibility.
                    viewGroup.invalidate();
                }
            }
            // The release happens even after a cancel, so the parent's layout is not left
            // suppressed.
            suppressViewGroupLayout(false);
        }

        private void suppressViewGroupLayout(boolean suppress) {
            if (!isSuppress) {
                return;
            }
            if (isLayoutSuppressed != suppress) {
                // With no ViewGroup parent there is nothing to suppress, and the tracked state is
                // left unchanged.
                if (viewGroup == null) {
                    return;
                }
                isLayoutSuppressed = suppress;
                viewGroup.suppressLayout(suppress);
            }
        }
    }

    private Optional<Animator> getDisappearAnim(Animator animator, View animView, int finalVisibility,
            TransitionBase transition, final int originalVisibility) {
        // With an animator, one listener is registered for the animator's end, pause and
        // transition callbacks. With none, the view returns to its original visibility
        // immediately, since nothing would restore it later.
        if (animator != null) {
            ComposeListener visibilityListener =
                    new ComposeListener(animView, finalVisibility, true);
            animator.addListener(visibilityListener);
            animator.addPauseListener(visibilityListener);
            transition.addListener(visibilityListener);
        } else {
            animView.setTransitionVisibility(originalVisibility);
        }
        return Optional.ofNullable(animator);
    }
}
