package com.hihonor.adsdk.base.widget.base;

import android.view.View;

import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.widget.EditPadgeActivity;

/**
 * Click listener shared by several screens; kind selects what a click does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * 4 and 5 have their own branches; any other value does nothing.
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
            case 4:
                SmartScanActivity.showPickedTimePicker((SmartScanActivity) object);
                return;
            case 5:
                EditPadgeActivity.toggleSheetWithDebounce((EditPadgeActivity) object);
                return;
            default:
                return;
        }
    }
}
