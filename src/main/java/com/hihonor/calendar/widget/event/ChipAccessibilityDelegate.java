/*
 * Accessibility delegate that reports its host to accessibility services as a plain View that
 * cannot be checked or clicked. For a Chip host it also exposes the chip's text. The constructor
 * ignores its picker argument and keeps no state.
 */
package com.hihonor.calendar.widget.event;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.calendar.myday.view.Chip;

class ChipAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * ChipAccessibilityDelegate
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    ChipAccessibilityDelegate(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
    }

    /**
     * onInitializeAccessibilityNodeInfo
     *
     * @param host    View
     * @param info    AccessibilityNodeInfo
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(false);
        info.setChecked(false);
        // The default info is filled in first and then the click action, the checkable state and
        // the clickable flag are removed, so services offer no tap. The class name is reported as
        // View, so no chip role is announced.
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.setClickable(false);
        info.setClassName(View.class.getName());
        if (host instanceof Chip) {
            info.setText(((Chip) host).getText());
        }
    }
}
