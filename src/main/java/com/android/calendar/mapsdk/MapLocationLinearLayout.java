/*
 * A LinearLayout that takes over vertical drags to trigger the map view's animation, depending on
 * its mode. In mode 3 it takes an upward drag; in mode 2 it takes a downward drag while the list
 * shows its first row. Other gestures pass to the children as usual.
 */
package com.android.calendar.mapsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.calendar.mapsdk.gaode.MapViewWrapper;
import com.hihonor.android.widget.ListView;

public class MapLocationLinearLayout extends LinearLayout {
    private ListView mapList;
    private float touchStartY = 0.0f;
    private MapViewWrapper mapViewWrapper = null;
    private int mode = 3;

    public MapLocationLinearLayout(Context context) {
        super(context);
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, which records the start, and action 2 is ACTION_MOVE. For
        // example, touching down at y=500 and moving to y=470 gives -30, past the -20 threshold in
        // mode 3, so the animation starts and the gesture is intercepted.
        if (action == 0) {
            this.touchStartY = motionEvent.getY();
        }
        if (action == 2) {
            float y = motionEvent.getY() - this.touchStartY;
            if (this.mode == 3 && y < -20.0f && this.mapViewWrapper != null) {
                this.mapViewWrapper.startMapAnimation();
                return true;
            }
            // mapList is read before the mode is checked, so setMapList must be called before any
            // move that the first branch does not catch.
            if (this.mapList.getFirstVisiblePosition() == 0 && this.mode == 2 && y > 20.0f && this.mapViewWrapper != null) {
                this.mapViewWrapper.startMapAnimation();
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setMapList(ListView listView) {
        this.mapList = listView;
    }

    public void setMapViewWrapper(MapViewWrapper mapViewWrapper) {
        this.mapViewWrapper = mapViewWrapper;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public MapLocationLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MapLocationLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
