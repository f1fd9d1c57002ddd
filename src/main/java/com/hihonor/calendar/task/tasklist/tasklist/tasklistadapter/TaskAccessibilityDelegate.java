/*
 * Strips a view's accessibility node after the default setup. It clears the description, hint,
 * state and tooltip text, and removes the long-click and accessibility-focus actions. It adds a
 * click action but marks the node as not clickable, not focusable and not screen-reader focusable,
 * so the view is not announced or focused on its own.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class TaskAccessibilityDelegate extends View.AccessibilityDelegate {
    TaskAccessibilityDelegate(TaskListAdapter taskListAdapter) {
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        // The superclass call runs first so the settings below override the defaults it fills in.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setContentDescription(null);
        accessibilityNodeInfo.setHintText(null);
        accessibilityNodeInfo.setStateDescription(null);
        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        accessibilityNodeInfo.setClickable(false);
        accessibilityNodeInfo.setFocusable(false);
        accessibilityNodeInfo.setTooltipText(null);
        accessibilityNodeInfo.setShowingHintText(false);
        accessibilityNodeInfo.setScreenReaderFocusable(false);
    }
}
