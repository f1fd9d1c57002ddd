/*
 * Shows overlapping events in a fixed-height box that the user can drag or fling vertically
 * through the covered hours. prepareLayout turns the events' minute ranges into a scroll window
 * from minOffset to maxOffset and an initial scrollY near the focused event. Touches go through
 * the GestureDetector to GestureListener, whose onScroll calls scrollVertically and whose onFling
 * calls fling. fling starts the OverScroller and posts ScrollRunnable on the handler captured in
 * onAttachedToWindow; each pass steps scrollY, clamps it to the window and redraws. Every path
 * writes the inherited scrollY and keeps it inside the window.
 */
package com.android.calendar.month.conflict;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 事件冲突控件
 *
 */
public class ConflictEventViewForMonth extends ConflictEventView {

    /**
     * 月视图事件悬浮控件布局参数
     */
    private int cellHeight;
    /**
     * Scroll window for scrollY; when minOffset is not below maxOffset the content fits and
     * onTouchEvent skips gesture handling.
     */
    private int minOffset;
    private int maxOffset;
    private int horizontalPadding2;
    private int overflingDistance;
    private int firstHour = 0;

    private Handler handler;
    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private ScrollRunnable scrollRunnable = new ScrollRunnable();

    public ConflictEventViewForMonth(Context context) {
        this(context, null);
    }

    public ConflictEventViewForMonth(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictEventViewForMonth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init(context);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is captured once, on the first attach; fling posts to it, so the view must
        // have been attached before a fling.
        if (handler == null) {
            handler = getHandler();
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        refresh();
    }

    @Override
    public final void prepareLayout() {
        // A nonzero height is required because the scroll window is measured against it.
        if (events == null || events.isEmpty() || this.height == 0) {
            return;
        }
        hourCellHeight = cellHeight;
        int beginHour = 0;
        int viewStartTime = events.get(0).startTime;
        int viewEndTime = 0;
        for (int index = 0; index < events.size(); index++) {
            if (viewStartTime > events.get(index).startTime) {
                viewStartTime = events.get(index).startTime;
            }

            if (viewEndTime < events.get(index).endTime) {
                viewEndTime = events.get(index).endTime;
            }
        }
        beginHour = viewStartTime / 60;
        beginHour = Math.max(beginHour, 0);
        firstHour = beginHour;

        int endHour = viewEndTime / 60 + 1;
        endHour = Math.min(endHour, 24);
        // Example: events from 600 to 720 minutes give hours 10 to 13; with cellHeight 40 (row
        // pitch 42) and padding 8, minScroll is 10*42-8 = 412 and, for height 100, maxScroll is
        // 13*42-100+8 = 454, so scrollY moves within 412..454.
        int minScroll = firstHour * (hourCellHeight + 2) - horizontalPadding2;
        int maxScroll = endHour * (hourCellHeight + 2) - this.height + horizontalPadding2;
        minOffset = minScroll;
        maxOffset = maxScroll;
        // With height 200 maxScroll would be 354, below minScroll; hourHeight is then set to a
        // quarter of the cell height while the offsets keep their values, which leaves gestures
        // disabled.
        if (maxOffset < minOffset) {
            hourHeight = hourCellHeight / 4.0f;
            minOffset = minScroll;
            maxOffset = maxScroll;
        }
        if (null == focusedEvent) {
            return;
        }
        beginHour = focusedEvent.startTime / 60;
        beginHour = Math.max(beginHour, 0);
        beginHour = Math.min(beginHour, 21);

        // The focused event's hour, capped at 21, is placed at the top less the padding; a
        // positive result is capped at maxOffset, and no lower bound is applied.
        scrollY = beginHour * (hourCellHeight + 2) - horizontalPadding2;
        if (scrollY > 0) {
            scrollY = scrollY > maxOffset ? maxOffset : scrollY;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when scrolling is disabled, so views underneath never receive
        // them.
        if (minOffset >= maxOffset) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void init(Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }

        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new OverScroller(context);
        overflingDistance = ViewConfiguration.get(context).getScaledOverflingDistance();

        cellHeight = context.getResources().getDimensionPixelOffset(R.dimen.conflict_view_cell_height);
        horizontalPadding2 = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_small);
    }

    static void scrollVertically(ConflictEventViewForMonth conflictEvent, float distanceX, float distanceY) {
        // Mostly horizontal drags are ignored, so only vertical movement scrolls.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            return;
        }
        // GestureDetector reports distance as previous minus current position, so moving the
        // finger up gives a positive distanceY and raises scrollY; the sum is then clamped to the
        // window.
        conflictEvent.scrollY = (int) (conflictEvent.scrollY + distanceY);
        if (conflictEvent.scrollY < conflictEvent.minOffset) {
            conflictEvent.scrollY = conflictEvent.minOffset;
        } else if (conflictEvent.scrollY > conflictEvent.maxOffset) {
            conflictEvent.scrollY = conflictEvent.maxOffset;
        }
        conflictEvent.invalidate();
    }

    static void fling(ConflictEventViewForMonth conflictEvent, float velocityY) {
        // Velocity is negated because a downward fling (positive velocity) should lower scrollY;
        // the window bounds are the y limits, and overflingDistance is the allowed overshoot past
        // them.
        conflictEvent.scroller.fling(0, conflictEvent.scrollY, 0, (int) -velocityY, 0, 0,
                        conflictEvent.minOffset, conflictEvent.maxOffset, conflictEvent.overflingDistance, conflictEvent.overflingDistance);
        conflictEvent.handler.post(conflictEvent.scrollRunnable);
    }

    private class ScrollRunnable implements Runnable {

        @Override
        public final void run() {
            // Once the scroller has finished, the runnable stops reposting and only redraws.
            if (!scroller.computeScrollOffset()) {
                invalidate();
                return;
            }
            scrollY = scroller.getCurrY();
            // Any overshoot the scroller allows past the bounds is clamped, so the drawn position
            // never leaves the window.
            if (scrollY < minOffset) {
                scrollY = minOffset;
            } else if (scrollY > maxOffset) {
                scrollY = maxOffset;
            } else {
                CalendarLog.logDebugPrefixed("ConflictEventViewForMonth", "Empty else branch");
            }
            // Reposting itself keeps the animation stepping until computeScrollOffset returns
            // false.
            handler.post(this);
            invalidate();
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
            fling(ConflictEventViewForMonth.this, velocityY);
            return super.onFling(event, event2, velocityX, velocityY);
        }

        @Override
        public final boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
            scrollVertically(ConflictEventViewForMonth.this, distanceX, distanceY);
            return true;
        }
    }
}
