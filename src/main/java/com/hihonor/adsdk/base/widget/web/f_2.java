package com.hihonor.adsdk.base.widget.web;

import android.view.View;

import com.hihonor.calendar.editevent.taskitem.FolderEditTaskItem;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.suggest.CalendarSuggestCard;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

/**
 * Click listener shared by several screens; kind selects what a click does.
 */
public final class f_2 implements View.OnClickListener {
    /**
     * 2 to 6 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public f_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or a click
        // throws ClassCastException.
        switch (kind) {
            case 2:
                FolderEditTaskItem.dismissDialog((FolderEditTaskItem) object);
                return;
            case 3:
                PhotoEditorActivity.addEventToDatabase((PhotoEditorActivity) object);
                return;
            case 4:
                SmartScanActivity.showRepeatEndPicker((SmartScanActivity) object);
                return;
            case 5:
                CalendarSuggestCard.accept((CalendarSuggestCard) object);
                return;
            case 6:
                PrivacyWelcomeActivity.cancelAndFinish((PrivacyWelcomeActivity) object);
                return;
            default:
                return;
        }
    }
}
