/*
 * Gives a view's accessibility node a fixed content description and role description, and strips
 * its click action and clickable flag, so a screen reader does not present the view as a plain
 * button.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

final class DragSortAccessibilityDelegate extends AccessibilityDelegateCompat {
    final String contentDescription;
    final String roleDescription;

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        // The base call fills the node from the view first, so the overrides below replace those
        // values.
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setContentDescription(this.contentDescription);
        nodeInfo.setRoleDescription(this.roleDescription);
        nodeInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        nodeInfo.setClickable(false);
    }

    DragSortAccessibilityDelegate(String str, String str2) {
        this.contentDescription = str;
        this.roleDescription = str2;
    }
}
