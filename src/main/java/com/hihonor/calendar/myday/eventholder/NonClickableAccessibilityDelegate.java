/*
 * Accessibility delegate that strips a view's node down. After the default setup, it clears the
 * description, hint, state and tooltip text and removes the long-click and accessibility-focus
 * actions. It also marks the node neither clickable nor focusable. The clickable flag only decides
 * whether ACTION_CLICK is added or removed, so a node can expose the click action while reporting
 * setClickable(false).
 */
package com.hihonor.calendar.myday.eventholder;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

final class NonClickableAccessibilityDelegate extends View.AccessibilityDelegate {
    final boolean clickable;

    NonClickableAccessibilityDelegate(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {

        // super runs first, so the clearing below overrides whatever the default populated.
        super.onInitializeAccessibilityNodeInfo(view, info);
        info.setContentDescription(null);
        info.setHintText(null);
        info.setStateDescription(null);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
        if (clickable) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        } else {
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
        info.setClickable(false);
        info.setFocusable(false);
        info.setTooltipText(null);
        info.setShowingHintText(false);
        info.setScreenReaderFocusable(false);
      
    }

}
