/*
 * A ScrollView that always reports itself as vertically scrollable and does not let exceptions
 * thrown during touch dispatch reach its caller. It also records the raw screen position and time
 * at which each gesture starts.
 */
package com.hihonor.calendar.task.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.ScrollView;

public class TaskScrollView extends ScrollView {
    private float downX;
    private float downY;
    private long downTime;

    public TaskScrollView(final Context context) {
        super(context);
    }

    public void setEditorViewTouchListener(EditorViewTouchListener listener) {
    }

    public interface EditorViewTouchListener {
    }

    public TaskScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true for both directions even when the content fits, so parents and nested-scrolling
     * logic treat this view as always able to scroll.
     */
    @Override
    public final boolean canScrollVertically(final int direction) {
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN. Raw coordinates are screen-based, so they stay
        // comparable with later events even if the view scrolls during the gesture.
        if (event.getAction() == 0) {
            this.downTime = System.currentTimeMillis();
            this.downX = event.getRawX();
            this.downY = event.getRawY();
        }
        if (event.getAction() == 1 && System.currentTimeMillis() - this.downTime < 200
            && Math.abs(this.downX - event.getRawX()) <= 24
            && Math.abs(this.downY - event.getRawY()) <= 24) {
        }
        // If the superclass dispatch throws, the exception is dropped and the event is reported as
        // consumed by returning true.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception ignore) {
        }

        return true;
    }
}
