/*
 * Forwards touch events to a stored target view according to a mode. Mode 0 hands the ImageView
 * target and the event to HolidayCardEventHolder.onTouchHighlight. Every other mode casts the
 * target to WebView and passes the event to it.
 */
package com.android.calendar.month.eventholder;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;


public final class ViewTouchListener implements View.OnTouchListener {
    public final int mode;
    public final View target;

    public ViewTouchListener(View view, int i) {
        this.mode = i;
        this.target = view;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View targetView = this.target;
        switch (this.mode) {
            case 0:
                return HolidayCardEventHolder.onTouchHighlight((ImageView) targetView, view, motionEvent);
            default:
                return ((WebView) targetView).onTouchEvent(motionEvent);
        }
    }
}
