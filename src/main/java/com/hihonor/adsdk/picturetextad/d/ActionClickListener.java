package com.hihonor.adsdk.picturetextad.d;

import android.app.Activity;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;

/**
 * Click listener shared by several screens; kind selects what a click does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * 1, 2, 3 and 4 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or a click
        // throws ClassCastException.
        switch (kind) {
            case 1:
                BlurFragment.onFabClicked((AllInOneActivity) object, view);
                return;
            case 2:
                SmartScanActivity.showCalendarDialog((SmartScanActivity) object);
                return;
            case 3:
                ConflictDialogHelper.dismissCancel((ConflictDialogHelper) object);
                return;
            case 4:
                ((Activity) object).finish();
                return;
            default:
                return;
        }
    }
}
