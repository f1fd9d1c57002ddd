/*
 * Holds two child views side by side and pages between them horizontally by scrolling this layout,
 * through dragging, flinging or showNext and showPrevious. Touch events go through
 * onInterceptTouchEvent and onTouchEvent into a GestureDetector. onScroll builds up scrollOffset
 * and places the hidden child on the side being revealed, while onFling and settle choose a target
 * of 0 or plus or minus one width and animateTo springs scrollOffset there. When an animation ends
 * away from zero, setDisplayedChild swaps the children's roles, resets the scroll and lays them
 * out again; switchForbid blocks one direction on every path.
 */
package com.android.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class MonthViewSwitcher extends FrameLayout {
    // Scroll directions; setSwitchForbid takes the same values.
    private static final int SWITCH_NEXT = 1;
    private static final int SWITCH_PRE = 2;

    ViewFactory factory;
    private float downX;
    private float downY;
    private SwitcherChangeListener changeListener;
    private GestureDetector gestureDetector;
    private ValueAnimator animator;
    /**
     * Current horizontal scroll in pixels: positive reveals the next page from the right, negative
     * reveals the previous one from the left, and 0 means resting on displayedChild.
     */
    private float scrollOffset;
    /**
     * Direction of the last onScroll that repositioned the hidden child; reset to 0 when an
     * animation ends so the next drag positions it again.
     */
    private int lastDirection;
    /**
     * True from animator start to animator end. While it is set, onLayout leaves the children
     * where they are and onInterceptTouchEvent claims every move.
     */
    private boolean animating;
    /**
     * Set just before a running animator is cancelled so that animator's end callback does not
     * swap pages; cleared at the end of that callback.
     */
    private boolean animationCancelled;

    int displayedChild = 0;
    /**
     * 0 means no direction is blocked; otherwise it holds SWITCH_NEXT or SWITCH_PRE.
     */
    private int switchForbid = 0;

    public MonthViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new SwitchGestureListener());
    }

    @Override
    public final void addView(View child, int index,
                              ViewGroup.LayoutParams params) {
        // At most two children are kept; any further child is logged and dropped.
        if (getChildCount() >= 2) {
            CalendarLog.logError("MonthViewSwitcher",
                    "can't add more than 2 views to ViewSwitcher");
            return;
        }
        super.addView(child, index, params);
        // Inserting at or before the shown index pushes the shown view one place right, so the
        // index is bumped to keep the same view on screen.
        if (index >= 0 && displayedChild >= index) {
            setDisplayedChild(++displayedChild);
        }
    }

    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    public int getDisplayedChild() {
        return displayedChild;
    }

    /**
     * With two children this returns the other one; with only one child and displayedChild 0 it
     * returns null.
     */
    public View getNextView() {
        return getChildAt(displayedChild == 0 ? 1 : 0);
    }

    /**
     * Chooses a target after a drag ends: an offset under half the width springs back to 0, and
     * half or more completes the page turn. Example: with width 1000, offset 620 goes to 1000 and
     * offset -300 goes back to 0.
     */
    public final void settle() {
        if (scrollOffset != 0) {
            int halfWidth = (int) (getWidth() * 0.5f);
            if (scrollOffset > 0 && scrollOffset < halfWidth) {
                animateTo(scrollOffset, 0f, 0f);
            } else if (scrollOffset > 0 && scrollOffset >= halfWidth) {
                animateTo(scrollOffset, getWidth(), 0f);
            } else if (scrollOffset < 0 && scrollOffset > -halfWidth) {
                animateTo(scrollOffset, 0f, 0f);
            } else {
                animateTo(scrollOffset, -getWidth(), 0f);
            }
        }
    }

    public final void showNext() {
        // Places the hidden child just right of the visible one, then scrolls a full width to
        // reach it.
        getNextView().layout(getWidth(), 0, getWidth() * 2, getHeight());
        animateTo(0f, getWidth(), 0f);
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final float curX = ev.getX();
        final float curY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends any running animation at once, so the animation jumps to its
                // end state and may switch pages before the gesture starts.
                if (animator != null && animating) {
                    animator.end();
                }
                downX = curX;
                downY = curY;
                // The detector has to see DOWN here, because once the gesture is intercepted the
                // later events arrive only through onTouchEvent.
                gestureDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(downX - curX);
                float dY = Math.abs(downY - curY);
                View child = getCurrentView();
                boolean monthViewPaging = false;
                if (child instanceof ViewModeProvider) {
                    monthViewPaging = ((ViewModeProvider) child).isMonthViewPaging();
                }
                // Takes over the gesture while animating, or on a mostly horizontal move of more
                // than 15 pixels, unless the current child reports that it is paging by itself.
                return animating || (dX > dY && dX > 15 && !monthViewPaging);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Skipped during animation so a layout pass does not snap the children away from their
        // scrolled positions.
        if (animating) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i != displayedChild) {
                // The hidden child goes to the right of the visible one when the offset points
                // toward next, and to the left otherwise.
                if (scrollOffset > 0) {
                    getChildAt(i).layout(getWidth(), 0, getWidth() * 2, getHeight());
                } else {
                    getChildAt(i).layout(-getWidth(), 0, 0, getHeight());
                }
            } else {
                getChildAt(i).layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Ends any running animation first, so a new drag starts from the finished page and not
        // from the middle of a spring.
        if (animator != null && animating) {
            animator.end();
        }
        switch (ev.getAction()) {
            // Lifting or cancelling the gesture always settles the offset to 0 or a full width,
            // subject to switchForbid.
            case MotionEvent.ACTION_UP:
                CalendarLog.logInfoDetail("MonthViewSwitcher", "MotionEvent.ACTION_UP");
                settle();
                break;
            case MotionEvent.ACTION_CANCEL:
                CalendarLog.logInfoDetail("MonthViewSwitcher", "MotionEvent.ACTION_CANCEL");
                settle();
                break;
        }
        // The detector still sees UP after settle. If UP completes a fling, onFling cancels the
        // settle animation and starts its own.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public final void showPrevious() {
        // Mirrors showNext: the hidden child is placed one width to the left and the scroll goes
        // to minus one width.
        getNextView().layout(-getWidth(), 0, 0, getHeight());
        animateTo(0f, -getWidth(), 0f);
    }


    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
    }

    @Override
    public final void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public final void removeViewAt(int index) {
        super.removeViewAt(index);
        int childCount = getChildCount();
        if (childCount == 0) {
            displayedChild = 0;
        } else if (displayedChild >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (displayedChild == index) {
            setDisplayedChild(displayedChild);
        } else {
            CalendarLog.logInfoDetail("MonthViewSwitcher", "remove other view");
        }
    }

    @Override
    public final void removeViewInLayout(View view) {
        // Routed through removeView so the index bookkeeping in removeViewAt also applies to
        // removals during layout.
        removeView(view);
    }

    @Override
    public final void removeViews(int start, int count) {
        // Example: with displayedChild 1, removeViews(0, 1) leaves one child and moves the shown
        // index to 0.
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
        } else if (displayedChild >= start && displayedChild < start + count) {
            setDisplayedChild(displayedChild);
        } else if (displayedChild >= start + count) {
            setDisplayedChild(displayedChild - count);
        } else {
            CalendarLog.logInfoDetail("MonthViewSwitcher", "remove other view");
        }
    }

    @Override
    public final void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Out-of-range indexes wrap: an index at or above the child count becomes 0, and a negative
     * one becomes the last child. It also clears scrollOffset and the scroll and puts every other
     * child one width to the right.
     */
    public void setDisplayedChild(int whichChild) {
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        }
        if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }

        scrollOffset = 0f;
        setScrollX(0);

        final int relativeChild = displayedChild;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (i == relativeChild) {
                v.layout(0, 0, getWidth(), getHeight());
            } else {
                v.layout(getWidth(), 0, getWidth() * 2, getHeight());
            }
        }
        if (getFocusedChild() != null) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Asks the factory for two views, one after the other, and adds both to give the switcher its
     * pair of pages. A child without layout params gets match-parent width and wrap-content
     * height.
     */
    public void setFactory(ViewFactory factory) {
        this.factory = factory;
        if (factory != null) {
            View child = factory.makeView();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
            addView(child, lp);
        }
        if (this.factory != null) {
            View child = this.factory.makeView();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
            addView(child, lp);
        }
    }

    public void setSwitchForbid(int switchForbid) {
        this.switchForbid = switchForbid;
    }

    public void setSwitcherViewChangeListener(SwitcherChangeListener listener) {
        this.changeListener = listener;
    }

    private void animateTo(float start, float end, float velocity) {
        // A target in a blocked direction is turned into 0, and if the offset is already 0 there
        // is nothing to animate, so the call returns. Here start greater than end means moving
        // toward negative offsets, the PRE side.
        if ((start > end && switchForbid == SWITCH_PRE)
                || (start < end && switchForbid == SWITCH_NEXT)) {
            if (start == 0) {
                return;
            }
            end = 0;
        }
        if (animator != null && animator.isRunning()) {

            // Set before cancel because cancelling runs the old animator's end callback right
            // away, and that callback must not swap pages.
            animationCancelled = true;
            animator.cancel();
        }
        // Captured so the end callback can tell a page turn (nonzero target) from a return to 0.
        final float finalOffset = end;
        animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scrollOffset = value;
                // Scrolling this layout moves both children together, and the hidden child sits
                // one width away.
                scrollTo((int) scrollOffset, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lastDirection = 0;
                // Only a run that finishes uncancelled at a nonzero target swaps the shown child,
                // which also resets scrollOffset to 0. onSettled fires either way.
                if (finalOffset != 0f && !animationCancelled) {
                    setDisplayedChild(getDisplayedChild() == 0 ? 1 : 0);
                    if (changeListener != null) {
                        changeListener.onPageSwitched();
                    }
                }
                if (changeListener != null) {
                    changeListener.onSettled();
                }
                animationCancelled = false;
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        SpringInterpolator interpolator;

        // The spring's second argument is 30 for a return to 0 and 26 for a page turn; the
        // distance and the fling velocity are passed in, and the animator's duration is taken from
        // the spring.
        if (end == 0) {
            interpolator = new SpringInterpolator(228, 30, start - end, velocity);
        } else {
            interpolator = new SpringInterpolator(228, 26, start - end, velocity);

        }

        animator.setInterpolator(interpolator);
        animator.setDuration((long) interpolator.getDuration());
        animator.start();

    }

    public interface ViewFactory {
        View makeView();
    }

    public interface SwitcherChangeListener {
        void onDirectionChanged(int direction);

        void onPageSwitched();

        /**
         * Optional; called at the end of every animation, whether it turned the page or not.
         */
        default void onSettled() {

        }
    }

    class SwitchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onFling(MotionEvent me1, MotionEvent me2,
                                     float velocityX, float velocityY) {

            float velocity = Math.abs(velocityX);
            // Flings slower than 1220 pixels per second are ignored here and left to settle on UP.
            if (velocity < 1220) {
                return false;
            }

            if (animator != null && animator.isRunning()) {
                animationCancelled = true;
                animator.cancel();
            }
            int start = (int) me1.getX();
            int end = (int) me2.getX();
            // A rightward fling (end x greater than start x) animates to minus one width, the
            // previous page; a leftward fling animates to plus one width.
            int diff = end - start;
            if (diff > 0) { //前滑
                animateTo(scrollOffset, -getWidth(), velocityX);
            } else {
                animateTo(scrollOffset, getWidth(), velocityX);
            }
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                      float distanceY) {
            // distanceX is the previous x minus the current x, so dragging left makes the offset
            // grow toward the next page.
            scrollOffset = scrollOffset + distanceX;
            int direction = (scrollOffset > 0) ? SWITCH_NEXT : SWITCH_PRE;
            // A move into the blocked direction is undone and not scrolled. Example: with NEXT
            // forbidden and offset 0, a distance of 5 makes 5, which is positive, so the offset
            // goes back to 0.
            if (direction == switchForbid) {
                scrollOffset = scrollOffset - distanceX;
                return false;
            }

            // The hidden child is moved only when the sign of the offset flips, and the listener
            // hears the new direction once per flip.
            if (direction != lastDirection) {
                View nextView = getNextView();
                if (direction == SWITCH_NEXT) {
                    nextView.layout(getWidth(), 0, getWidth() * 2, getHeight());
                } else {
                    nextView.layout(-getWidth(), 0, 0, getHeight());
                }

                if (changeListener != null) {
                    changeListener.onDirectionChanged(direction);
                }

                lastDirection = direction;
            }

            scrollTo((int) scrollOffset, 0);
            return false;
        }
    }
}
