/*
 * Turns a raw touch stream into down, drag-step, tap and fling calls on the CalendarSwitchView
 * held by the listener, which is cast to SwitchCallback at each dispatch. A down stores a copy of
 * the event and starts tap tracking. Moves are measured against the down point to end the tap, and
 * against the last reported point to emit step calls. An up reports either a tap with its row and
 * column or, if fast enough, a fling. The velocity tracker and both saved event copies live from a
 * down until an up or a cancel recycles them.
 */
package com.hihonor.calendar.widget.month;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Detects down, scroll, single tap and fling gestures and forwards them to the switch view.
 */
public class MonthGestureDetector {
    private VelocityTracker velocityTracker;
    /**
     * Square of the touch slop, so distance checks compare squared offsets without a square root;
     * stays zero if no listener was set at construction.
     */
    private int touchSlopSquare;
    private int minFlingVelocity;
    /**
     * True from a down until the finger moves farther than the slop from the down point.
     */
    private boolean isSingleTap;
    /**
     * Private copy of the last down event, owned and recycled by this detector.
     */
    private MotionEvent downEvent;
    /**
     * Copy of the move at which a step was last reported; it is the anchor for the next step.
     */
    private MotionEvent previousEvent;
    private OnGestureListener listener;

    /**
     * Creates a detector for the given listener.
     *
     * @param listener listener
     */
    public MonthGestureDetector(OnGestureListener listener) {
        this.listener = listener;
        // Passing null means the unscaled ViewConfiguration values are used, not the ones scaled
        // for screen density.
        init(null);
    }

    /**
     * Reads touch slop and minimum fling velocity.
     *
     * @param context context, or null to use the unscaled defaults
     */
    private void init(Context context) {
        // Without a listener, the slop and the fling threshold stay zero.
        if (listener == null) {
            return;
        }
        int touchSlop;
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }
        touchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * On touch event
     *
     * @param ev ev
     * @return true for a down event and a single tap, false otherwise
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        int action = ev.getAction();
        // The tracker is created lazily on the first event after a reset, so it sees every event
        // of a gesture from its down onward.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                isSingleTap = true;
                if (downEvent != null) {
                    downEvent.recycle();
                }
                // A copy is kept because the framework may reuse the passed event after this call
                // returns.
                downEvent = MotionEvent.obtain(ev);
                CalendarLog.logDebug("CalendarSwitchView", "CalendarSwitchView-setTouchListener-onDown");
                ((SwitchCallback) listener).switchView.handleGestureDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getRawY();
                float currentX = ev.getRawX();
                if (isSingleTap) {
                    int offsetX = (int) (currentX - downEvent.getRawX());
                    int offsetY = (int) (currentY - downEvent.getRawY());
                    // Example: with a slop of 8 the limit is 64. An offset of (5, 6) gives 61 and
                    // stays a tap; (6, 6) gives 72 and ends it.
                    if ((offsetY * offsetY) + (offsetX * offsetX) > touchSlopSquare) {
                        isSingleTap = false;
                    }
                }
                // The first move only sets the anchor. Later moves report a step once they are
                // beyond the slop from it. The new copy then becomes the anchor, and the old one
                // is recycled after the call.
                if (previousEvent == null) {
                    previousEvent = MotionEvent.obtain(ev);
                } else {
                    int offsetX = (int) (currentX - previousEvent.getRawX());
                    int offsetY = (int) (currentY - previousEvent.getRawY());
                    if ((offsetY * offsetY) + (offsetX * offsetX) > touchSlopSquare) {
                        MotionEvent currentMoveEvent = MotionEvent.obtain(ev);
                        ((SwitchCallback) listener).switchView.handleGestureFling(previousEvent, currentMoveEvent);
                        previousEvent.recycle();
                        previousEvent = currentMoveEvent;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = null;
                velocityTracker.recycle();
                velocityTracker = null;
                if (previousEvent != null) {
                    previousEvent.recycle();
                }
                previousEvent = null;
                break;
            case MotionEvent.ACTION_UP:
                // A tap reports the cell under the finger; row and column are -1 when the page
                // view cannot be found.
                if (isSingleTap) {
                    handled = true;
                    SwitchCallback callback = (SwitchCallback) listener;
                    CalendarLog.logDebug("CalendarSwitchView",
                            "CalendarSwitchView-setTouchListener-onSingleTapUp");
                    CalendarSwitchView switchView = callback.switchView;
                    switchView.setIsTap(false);
                    View pageView = switchView.findViewById(R.id.page_gesture_listener);
                    int row;
                    int column;
                    if (pageView != null) {
                        row = CalendarSwitchView.computeRowIndex(switchView, ev.getY(), pageView);
                        column = CalendarSwitchView.computeColumnIndex(switchView, ev.getX(), pageView);
                    } else {
                        row = -1;
                        column = -1;
                    }
                    switchView.doSingleTapUp(row, column, callback.animate);
                } else {
                    MotionEvent currentEvent = MotionEvent.obtain(ev);
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 1000 give velocities in pixels per second, the same units as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = velocityTracker.getYVelocity();
                    float xVelocity = velocityTracker.getXVelocity();
                    // Either axis above the threshold counts as a fling, but only the vertical
                    // speed, truncated to int, is passed on.
                    if (Math.abs(yVelocity) > minFlingVelocity
                            || Math.abs(xVelocity) > minFlingVelocity) {
                        CalendarLog.logDebug("CalendarSwitchView",
                                "CalendarSwitchView-setTouchListener-onFling");
                        ((SwitchCallback) listener).switchView.handleGestureScroll(downEvent, (int) yVelocity);
                    }
                    currentEvent.recycle();
                }
                // Up and cancel share this cleanup, so the next down starts with a fresh tracker
                // and no stale event copies.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = null;
                velocityTracker.recycle();
                velocityTracker = null;
                if (previousEvent != null) {
                    previousEvent.recycle();
                }
                previousEvent = null;
                break;
            default:
                break;
        }
        // Only a down and a tap up return true; moves, cancels and fling ups return false.
        return handled;
    }

    /**
     * setOnGestureListener
     *
     * @param listener listener
     */
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Marker for the object that receives the detected gestures.
     */
    public interface OnGestureListener {}
}
