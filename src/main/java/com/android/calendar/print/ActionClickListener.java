package com.android.calendar.print;

import android.view.View;

import com.hihonor.adsdk.base.widget.web.WebVideoActivity;
import com.hihonor.adsdk.picturetextad.d.i_2;
import com.hihonor.calendar.myday.eventholder.ReminderMonthReviewCardHolder;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

// Shared click listener; the action id selects the target and its handler
public final class ActionClickListener implements View.OnClickListener {
    public final int mActionId;
    public final Object mTarget;

    /**
     * target must be of the type that actionId expects. A mismatch fails with ClassCastException
     * on click, not here.
     */
    public ActionClickListener(final Object target, final int actionId) {
        mActionId = actionId;
        this.mTarget = target;
    }

    @Override
    public final void onClick(final View v) {
        switch (mActionId) {
            // Id 0 opens the end-date picker of a PrintActivity.
            case 0:
                PrintActivity.showEndDatePicker((PrintActivity) mTarget);
                break;
            case 1:
                WebVideoActivity.j((WebVideoActivity) mTarget, v);
                break;
            case 2:
                com.hihonor.adsdk.picturetextad.d.d_2.i((com.hihonor.adsdk.picturetextad.d.d_2) mTarget, v);
                break;
            case 3:
                i_2.s((i_2) mTarget, v);
                break;
            case 4:
                ReminderMonthReviewCardHolder.handleClick((ReminderMonthReviewCardHolder) mTarget);
                break;
            case 5:
                ConflictDialogHelper.handleClick((ConflictDialogHelper) mTarget);
                break;
            // Any id other than 0 to 5 treats the target as CustomHwDateAndTimePickerDialog.
            default:
                CustomHwDateAndTimePickerDialog.handleClick((CustomHwDateAndTimePickerDialog) mTarget);
                break;
        }
    }
}
