/*
 * Swallows every touch on the view it is attached to by reporting each event as handled.
 */
package com.hihonor.calendar.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费所有触摸事件
 *
 */
public final class TouchConsumer implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // true means the view's own onTouchEvent is not called for this event.
        return true;
    }
}
