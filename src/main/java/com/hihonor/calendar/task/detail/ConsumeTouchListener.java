/*
 * Returns true for every touch, marking each event as handled so the view's own touch handling
 * never runs.
 */
package com.hihonor.calendar.task.detail;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

    public ConsumeTouchListener() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
