/*
 * Touch listener that forwards each event according to kind. Kind 0 passes the event to a
 * WebView's onTouchEvent, and any other kind passes it to
 * WorkCenterPermissionDetailActivity.forwardTouchEvent; the returned flag reports whether the
 * event was consumed.
 */
package com.android.calendar.mapsdk;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public TouchDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        KeyEvent.Callback target = this.target;
        int i = this.kind;
        switch (i) {
            case 0: {
                int defaultFlag = LocationPactActivity.defaultFlag;
                // The cast ties kind 0 to a WebView target; a target of any other type throws
                // ClassCastException here, and the default branch casts in the same way.
                return ((WebView) target).onTouchEvent(event);
            }
            default: {
                return WorkCenterPermissionDetailActivity.forwardTouchEvent((WorkCenterPermissionDetailActivity) target, event);
            }
        }
    }
}
