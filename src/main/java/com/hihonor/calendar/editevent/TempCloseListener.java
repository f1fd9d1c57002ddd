/*
 * Saves the edit fragment when the bottom sheet reports a temporary close, provided the activity
 * currently has a fragment.
 */
package com.hihonor.calendar.editevent;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

/**
 * 底部弹窗临时关闭时的监听器。
 */
class TempCloseListener implements HwBottomSheet.CloseTempListener {
    final EditEventActivity activity;

    TempCloseListener(EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseTemp() {
        // The fragment is fetched twice, and a null result skips the save.
        if (EditEventActivity.getFragment(activity) != null) {
            EditEventActivity.getFragment(activity).save();
        }
    }
}
