/*
 * Turns a raw stream of touch events into tap, drag, drag-end and fling callbacks on a listener.
 * onTouchEvent feeds every event to a VelocityTracker and dispatches on the action: down stores a
 * copy of the event, moves are measured against the squared touch slop, and up or cancel releases
 * the stored copies and the tracker. A gesture counts as a tap until the pointer strays beyond the
 * slop from the down point. After that, release reports a move end, plus a fling when either
 * velocity exceeds the minimum. Slop and fling thresholds are read only if a listener is given at
 * construction.
 */
package com.hihonor.calendar.widget.month;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class SmartGestureDetector {

    public interface OnGestureListener {
        boolean onDown(MotionEvent event);

        boolean onSingleTapUp(MotionEvent event);

        boolean onMove(MotionEvent firstEvent, MotionEvent preEvent, MotionEvent currEvent);

        boolean onMoveEnd(MotionEvent firstEvent, MotionEvent preEvent, MotionEvent endEvent);

        boolean onFling(MotionEvent firstEvent, MotionEvent endEvent,
                        float velocityX, float velocityY);
    }

    /**
     * Copy of the down event, owned here and recycled on the next down, up or cancel; null between
     * gestures.
     */
    private MotionEvent mCurrentDownEvent;
    /**
     * Copy of the first move of the gesture or of the last move reported, used as the reference
     * point for the next onMove and passed as preEvent.
     */
    private MotionEvent mLastMoveEvent;
    private OnGestureListener mListener;
    /**
     * True from down until the pointer leaves the slop circle; decides whether release is a tap or
     * a move end.
     */
    private boolean mIsAlwaysInTapRegion;

    /**
     * Slop squared, so squared distances can be compared without a square root; a slop of 8 gives
     * 64.
     */
    private int mTouchSlopSquare;
    private int mMinimumFlingVelocity;

    private VelocityTracker mVelocityTracker;
    /**
     * Passed to computeCurrentVelocity so velocities come out in pixels per second.
     */
    private static final int VELOCITY_UNIT = 1000;

    public SmartGestureDetector(OnGestureListener listener) {
        this(null, listener);
    }

    public SmartGestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        init(context);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    /**
     * Returns early without a listener, leaving both thresholds at zero. Without a context it
     * reads the unscaled platform defaults; with one, it reads the density-scaled values.
     */
    private void init(Context context) {
        if (mListener == null) {
            return;
        }
        int touchSlop;

        if (context == null) {
            //noinspection deprecation
            touchSlop = ViewConfiguration.getTouchSlop();
            mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        } else {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    /**
     * deal touch event.
     *
     * @param ev MotionEvent
     * @return true if event has been handled.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        boolean handled = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        // The full action value is compared, so secondary-pointer actions fall to the default
        // branch.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsAlwaysInTapRegion = true;
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                // Copied because the caller's event object may be reused after dispatch.
                mCurrentDownEvent = MotionEvent.obtain(ev);
                handled |= mListener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handled |= handleMove(ev, handled, ev.getRawY(), ev.getRawX());
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = null;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mLastMoveEvent != null) {
                    mLastMoveEvent.recycle();
                }
                mLastMoveEvent = null;
                break;
            case MotionEvent.ACTION_UP:
                // Release is handled before recycling, since handleUp reads the down event, the
                // last move and the tracker.
                handled = handleUp(ev);
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = null;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mLastMoveEvent != null) {
                    mLastMoveEvent.recycle();
                }
                mLastMoveEvent = null;
                break;
            default:
                break;
        }

        return handled;
    }

    private boolean handleUp(MotionEvent ev) {
        boolean handled = false;
        if (mIsAlwaysInTapRegion) {
            handled |= mListener.onSingleTapUp(ev);
        } else {
            MotionEvent last = MotionEvent.obtain(ev);
            final VelocityTracker velocityTracker = mVelocityTracker;
            velocityTracker.computeCurrentVelocity(VELOCITY_UNIT);
            final float velocityY = velocityTracker.getYVelocity();
            final float velocityX = velocityTracker.getXVelocity();

            // mLastMoveEvent is non-null here, because only handleMove clears the tap flag and it
            // stores a move event in the same call.
            handled |= mListener.onMoveEnd(mCurrentDownEvent, mLastMoveEvent, last);

            // With a minimum of 50 and an x velocity of -120, abs gives 120 > 50, so a fling
            // follows the move end.
            if (Math.abs(velocityY) > mMinimumFlingVelocity
                    || Math.abs(velocityX) > mMinimumFlingVelocity) {
                handled |= mListener.onFling(mCurrentDownEvent, last, velocityX, velocityY);
            }

            last.recycle();
        }
        return handled;
    }

    private boolean handleMove(MotionEvent ev, boolean handled, float y, float x) {
        if (mIsAlwaysInTapRegion) {
            // Deltas are truncated to int: down at (100,100) and a move at (105.7,106.2) give 5
            // and 6, a distance of 61, under 64, so it is still a tap.
            final int deltaX = (int) (x - mCurrentDownEvent.getRawX());
            final int deltaY = (int) (y - mCurrentDownEvent.getRawY());
            int distance = (deltaX * deltaX) + (deltaY * deltaY);
            if (distance > mTouchSlopSquare) {
                mIsAlwaysInTapRegion = false;
            }
        }

        // The first move of a gesture only records a reference point, without calling onMove.
        if (mLastMoveEvent == null) {
            mLastMoveEvent = MotionEvent.obtain(ev);
        } else {
            final int moveDeltaX = (int) (x - mLastMoveEvent.getRawX());
            final int moveDeltaY = (int) (y - mLastMoveEvent.getRawY());
            int moveDistance = (moveDeltaX * moveDeltaX) + (moveDeltaY * moveDeltaY);
            // Moves within the slop of the reference are dropped, even while still in the tap
            // region, so onMove fires in steps larger than the slop, and the reference advances
            // only when it fires.
            if (moveDistance > mTouchSlopSquare) {
                MotionEvent last = MotionEvent.obtain(ev);
                handled |= mListener.onMove(mCurrentDownEvent, mLastMoveEvent, last);
                // The previous reference is recycled right after the callback, so listeners should
                // not keep preEvent.
                mLastMoveEvent.recycle();
                mLastMoveEvent = last;
            }
        }
        return handled;
    }

}
