/*
 * Accessibility delegate that lets the framework build a view's node info and then removes its
 * content description.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityClearDelegate extends View.AccessibilityDelegate {
    AccessibilityClearDelegate(MyDayScheduleAdapter adapter) {
    }
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Must follow super, which fills the info first.
        info.setContentDescription(null);
    }
}
