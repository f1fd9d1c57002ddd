/*
 * Routes a view click to one of several static handlers, chosen by the action id fixed at
 * construction, and casts the stored target to the type that handler expects. Ids 1 to 3 do
 * nothing.
 */
package com.android.calendar.print;

import android.view.View;

import com.hihonor.calendar.myday.eventholder.ReminderMonthReviewCardHolder;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

// Shared click listener; the action id selects the target and its handler
public final class ActionClickListener implements View.OnClickListener {
    public final int mActionId;
    public final Object mTarget;

    public ActionClickListener(final Object target, final int actionId) {
        mActionId = actionId;
        this.mTarget = target;
    }

    @Override
    public final void onClick(final View v) {
        switch (mActionId) {
            case 0:
                PrintActivity.showEndDatePicker((PrintActivity) mTarget);
                break;
            // Ids 1 to 3 were the ad SDK's own click handlers; the ad SDK stays out.
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                ReminderMonthReviewCardHolder.openMonthReview((ReminderMonthReviewCardHolder) mTarget);
                break;
            case 5:
                ConflictDialogHelper.dismissCancel((ConflictDialogHelper) mTarget);
                break;
            // Every id outside 0 to 5 ends up here, so the target must then be a
            // CustomHwDateAndTimePickerDialog or the cast throws ClassCastException.
            default:
                CustomHwDateAndTimePickerDialog.performNegativeClick((CustomHwDateAndTimePickerDialog) mTarget);
                break;
        }
    }
}
