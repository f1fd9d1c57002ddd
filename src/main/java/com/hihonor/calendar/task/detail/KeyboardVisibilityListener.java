/*
 * Estimates the keyboard height from changes in the visible window frame on each layout pass, and
 * stores that height together with the last frame height on the fragment.
 */
package com.hihonor.calendar.task.detail;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.util.CommonUtils;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TaskDetailFragmentBase fragment;
    KeyboardVisibilityListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        fragment.decorRootView.getWindowVisibleDisplayFrame(r);
        int newWindowHeight = r.bottom - r.top;
        if (CommonUtils.isKeyboardVisible(fragment.activity)) {
            fragment.keyboardHeight = 0;
        } else {
            // A change in frame height since the last pass is stored as the newer height minus the
            // older one; for example, 2300 after 1500 gives 800.
            if (fragment.lastWindowHeight != newWindowHeight) {
                fragment.keyboardHeight = newWindowHeight - fragment.lastWindowHeight;
            }
            // 当数值超过指定值，修复键盘高度
            if (fragment.keyboardHeight > newWindowHeight * 0.4) {
                // With a 2000-pixel frame the cap is 800, so a height of 900 becomes 800.
                fragment.keyboardHeight = (int) (newWindowHeight * 0.4);
            }
        }
        fragment.lastWindowHeight = newWindowHeight;
    }
}
