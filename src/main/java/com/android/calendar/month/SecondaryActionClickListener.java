/*
 * Sends a click to one of several handlers, chosen by the integer action given at construction,
 * casting the stored target to the type that action needs; a mismatched pair throws
 * ClassCastException on click. Its action 0 updates the suggestion callback with false, where
 * ActionClickListener's action 0 passes true.
 */
package com.android.calendar.month;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.suggest.SuggestCallback;
import com.hihonor.calendar.vip.select.VipSelectActivity;

public final class SecondaryActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public SecondaryActionClickListener(@NonNull Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(@NonNull View v) {
        Object target = this.target;
        // Every code other than 0 to 5, negative values included, reaches the VIP selection
        // handler in the default branch.
        switch (action) {
            case 0:
                {
                    int defaultIndex = MonthAllView.DEFAULT_INDEX;
                    ((SuggestCallback) target).onUpdate(false);
                    break;
                }
            case 1:
                EventToolbarController.shareEvent((EventToolbarController) target);
                break;
            // Actions 2 and 3 were the ad SDK's own click handlers; the ad SDK stays out.
            case 2:
            // 2 and 3 are no-ops and must stay listed so they do not reach the default handler's
            // cast.
            case 3:
                break;
            case 4:
                SmartScanActivity.requestImagePermission((SmartScanActivity) target);
                break;
            case 5:
                ConflictDialogHelper.dismissCover((ConflictDialogHelper) target);
                break;
            default:
                VipSelectActivity.handleClick((VipSelectActivity) target);
                break;
        }
    }
}
