/*
 * One untyped field serves two roles. An instance built from a view drives the flow-light
 * animation view found inside it. The shared instance from getInstance holds a list of keys marked
 * as shown. A list method called on a view-backed instance, or an animation method called on the
 * shared one, throws ClassCastException.
 */
package com.android.calendar.month;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.flowlight.FlowLightView;

import java.util.ArrayList;

public final class FlowAnimationManager {
    private static FlowAnimationManager instance;

    // holds a FlowLightView or, for the shared instance, a list of shown keys
    private Object view;

    /**
     * Empties the shown-key list, so it works only on the shared instance.
     */
    public void isEnabled() {
        ((ArrayList)this.view).clear();
    }

    /**
     * Stops and disables the animation view, so it works only on a view-backed instance.
     */
    public void isLeadingAligned() {
        ((FlowLightView) this.view).stopAndDisable();
    }

    /**
     * A null or empty key is never reported as shown.
     */
    public boolean hasShown(String key) {
        ArrayList list = (ArrayList) view;
        if (list != null && !TextUtils.isEmpty(key)) {
            return list.contains(key);
        }
        return false;
    }

    public void pause() {
        CalendarLog.logInfoDetail("FlowAnimationManager", "onPause");
        ((FlowLightView) this.view).stopAnim();
    }

    public void resume() {
        ((FlowLightView) this.view).startAnim();
    }

    /**
     * true appends the key and false removes its first occurrence, so a key marked twice is still
     * shown after one removal.
     */
    public void markShown(String key, boolean shown) {
        ArrayList list = (ArrayList) view;
        if (list != null && !TextUtils.isEmpty(key)) {
            if (shown) {
                list.add(key);
            } else {
                list.remove(key);
            }
        }
    }

    public FlowAnimationManager(View view) {
        if (view == null) {
            return;
        } else {
            // If the layout has no flow_light_view the field stays null, and the animation methods
            // then throw NullPointerException.
            this.view = ((FlowLightView)view.findViewById(R.id.flow_light_view));
        }
    }

    public static FlowAnimationManager getInstance() {
        if (instance == null) {
            FlowAnimationManager manager = new FlowAnimationManager();
            manager.view = new ArrayList();
            instance = manager;
        }
        return instance;
    }

    public FlowAnimationManager() {
    }
}
