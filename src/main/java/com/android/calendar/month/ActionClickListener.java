/*
 * Sends a view click to one of several unrelated handlers, chosen by the integer action fixed at
 * construction, and passes the stored target cast to the type that action expects. One listener
 * class serves many screens, so each caller must pair an action code with a target of the matching
 * type, or the cast throws ClassCastException when the click arrives.
 */
package com.android.calendar.month;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.calendar.print.PrintActivity;
import com.hihonor.calendar.editevent.eventitem.SmartCreateTitleEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.suggest.SuggestCallback;
import com.hihonor.calendar.widget.EditPadgeActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(@NonNull Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(@NonNull View v) {
        Object target = this.target;
        // Action 0 tells the suggestion callback to update with true, 1 starts printing, and 4 to
        // 6 reset a title or dismiss dialog state.
        switch (action) {
            case 0:
                {
                    int defaultIndex = MonthAllView.DEFAULT_INDEX;
                    ((SuggestCallback) target).onUpdate(true);
                    break;
                }
            case 1:
                PrintActivity.startPrint((PrintActivity) target);
                break;
            // Actions 2 and 3 were the ad SDK's own click handlers; the ad SDK stays out.
            case 2:
            // These codes must stay listed as empty cases; otherwise they would fall to the
            // default branch and its cast.
            case 3:
                break;
            case 4:
                SmartCreateTitleEditEventItem.resetTitle((SmartCreateTitleEditEventItem) target);
                break;
            case 5:
                SmartScanActivity.dismissAlertState((SmartScanActivity) target);
                break;
            case 6:
                ConflictDialogHelper.dismissKnow((ConflictDialogHelper) target);
                break;
            // Any code not listed above reaches this branch, including 7 and higher and negative
            // values.
            default:
                EditPadgeActivity.toggleSheetWithDebounce((EditPadgeActivity) target);
                break;
        }
    }
}
