/*
 * Recomputes the edit fragment's layout height after each global layout pass, but only while
 * MultiWindowUtil reports non-freeform multi-window for the host activity.
 */
package com.hihonor.calendar.editevent;

import android.view.ViewTreeObserver;

import com.hihonor.calendar.common.utils.MultiWindowUtil;

class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditEventFragment fragment;

    GlobalLayoutHandler(EditEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // 满足多窗口条件时动态调整高度
        if (MultiWindowUtil.isNonFreeformMultiWindow(EditEventFragment.getHostActivity(fragment))) {
            EditEventFragment.updateLayoutHeight(fragment);
        }
    }
}
