package com.hihonor.calendar.task.detail;

import android.view.ViewTreeObserver;

import app.util.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;

class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TaskDetailFragmentBase fragment;

    LayoutHeightListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Both values must be set before the first pass that should resize anything; nothing
        // happens either once TaskDetailActivity reports isSharedDone.
        if (fragment.activity == null || fragment.savedLayoutParams == null) {
            return;
        }
        if (fragment.activity instanceof TaskDetailActivity
                && TaskDetailActivity.isSharedDone()) {
            return;
        }
        // a height of 0 is not applied
        int visibleHeight = CommonUtils.getVisibleHeight(fragment.activity);
        if (fragment.lastVisibleHeight != visibleHeight) {
            // Heights on an external display are not applied. lastVisibleHeight changes only when
            // a height is applied, so a skipped height is tried again on the next pass.
            if (fragment.activity.getApplicationContext() != null && !DeviceUtils.isExternalDisplay(
                    fragment.activity.getApplicationContext())) {
                if (visibleHeight != 0) {
                    fragment.savedLayoutParams.height = visibleHeight;
                    if (fragment.todoContainer != null) {
                        fragment.todoContainer.requestLayout();
                    }
                    fragment.lastVisibleHeight = visibleHeight;
                }
            }
        }
    }
}
