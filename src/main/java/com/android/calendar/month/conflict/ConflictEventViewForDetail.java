/*
 * Lays out a group of overlapping events as a box that starts at a fixed collapsed height and,
 * when the events span more hours than fit, switches to its full height on a single tap.
 * prepareLayout derives the covered hour range from the inherited events list and sets the
 * collapsed height and the initial scrollY. TapListener then calls toggleHeight, which swaps both
 * the height and the scroll position. onTouchEvent routes touches to the gesture detector only
 * when expanding would enlarge the box, and expandedHeight stays 0 until prepareLayout has run.
 */
package com.android.calendar.month.conflict;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.hihonor.calendar.R;

/**
 * 事件冲突详情控件
 *
 */
public class ConflictEventViewForDetail extends ConflictEventView {

    /**
     * 日程详情事件冲突布局参数
     */
    private int defaultHeight;
    /**
     * currentHeight always holds either defaultHeight or expandedHeight; toggleHeight compares it
     * with expandedHeight to decide which way to switch.
     */
    private int currentHeight;
    private int expandedHeight;
    private int verticalPadding2;
    /**
     * firstHour is the first hour any event covers and eventStartHour is the focused event's start
     * hour; both are clamped to 0..21 and used to choose scrollY.
     */
    private int firstHour = 0;
    private int eventStartHour = 0;

    private GestureDetector gestureDetector;

    public ConflictEventViewForDetail(Context context) {
        this(context, null);
    }

    public ConflictEventViewForDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictEventViewForDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        if (context == null || context.getResources() == null) {
            return;
        }
        TapListener tapListener = new TapListener();
        gestureDetector = new GestureDetector(context, tapListener, new Handler(Looper.getMainLooper()));
        defaultHeight = context.getResources().getDimensionPixelOffset(R.dimen.conflict_detail_default_height);
        verticalPadding2 = context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle_2);
    }

    @Override
    public final void prepareLayout() {
        // A focused event is required as well as events, because the collapsed scroll position is
        // taken from its start.
        if (events == null || events.isEmpty() || null == focusedEvent) {
            return;
        }
        currentHeight = defaultHeight;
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

        // Times are divided by 60 as minutes: events from 570 to 675 give hours 9 to 12 (675/60 +
        // 1), so heightHour is 3.
        beginHour = viewStartTime / 60;
        beginHour = Math.max(beginHour, 0);
        firstHour = beginHour;
        beginHour = Math.min(beginHour, 21);

        int endHour = viewEndTime / 60 + 1;
        endHour = Math.min(endHour, 24);
        firstHour = beginHour;
        int heightHour = endHour - firstHour;

        // With hourCellHeight 40 each row is 42 high, so that example expands to 126; if
        // defaultHeight is 126 or more there is nothing to expand and touches are not consumed.
        final int rowHeight = hourCellHeight + 2;
        expandedHeight = rowHeight * heightHour;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getLayoutParams must return params here, so the view has to be in a parent before
        // prepareLayout runs.
        layoutParams.height = currentHeight;

        setLayoutParams(layoutParams);

        beginHour = focusedEvent.startTime / 60;
        beginHour = Math.max(beginHour, 0);
        eventStartHour = beginHour;
        beginHour = Math.min(beginHour, 21);
        eventStartHour = beginHour;

        // When the box can expand, the collapsed view scrolls so the focused event's hour sits at
        // the top less verticalPadding2; otherwise it shows from the first hour.
        if (expandedHeight > currentHeight) {
            scrollY = rowHeight * eventStartHour - verticalPadding2;
        } else {
            scrollY = rowHeight * firstHour - verticalPadding2;
        }
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            toggleHeight(ConflictEventViewForDetail.this);
            return super.onSingleTapUp(event);
        }
    }

    static void toggleHeight(ConflictEventViewForDetail conflictEvent) {
        final int rowHeight = conflictEvent.hourCellHeight + 2;
        // An expanded box collapses and scrolls back to the focused event; any other state expands
        // and scrolls to the first hour so the whole range shows from its top.
        if (conflictEvent.currentHeight == conflictEvent.expandedHeight) {
            conflictEvent.currentHeight = conflictEvent.defaultHeight;
            conflictEvent.scrollY = rowHeight * conflictEvent.eventStartHour - conflictEvent.verticalPadding2;
        } else {
            conflictEvent.currentHeight = conflictEvent.expandedHeight;
            conflictEvent.scrollY = rowHeight * conflictEvent.firstHour - conflictEvent.verticalPadding2;
        }
        ViewGroup.LayoutParams layoutParams = conflictEvent.getLayoutParams();
        layoutParams.height = conflictEvent.currentHeight;
        conflictEvent.setLayoutParams(layoutParams);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false when the box cannot grow lets the touch go to views underneath.
        if (expandedHeight > defaultHeight) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
