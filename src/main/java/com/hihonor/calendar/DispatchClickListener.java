/*
 * One dialog button listener serves several screens: the type code chosen at construction decides
 * how the untyped target is cast and what runs on click. The caller must pair each code with a
 * matching target, because a mismatch fails with ClassCastException only when the button is
 * clicked.
 */
package com.hihonor.calendar;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.account.EmptyAuthActivity;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.task.common.util.TaskPresenter;

public final class DispatchClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final Object target;

    public DispatchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                ((PrivacyUtil.ClickCallback) target).onClick();
                break;
            // Type 1 dismisses first, then finishes the activity only when it is an
            // EmptyAuthActivity; other activities stay open.
            case 1:
                Activity activity = (Activity) target;
                DialogUtils.safeDialogDismiss(activity, dialog);
                if (activity instanceof EmptyAuthActivity) {
                    activity.finish();
                }
                break;
            case 2:
                ReviewSettingActivity.confirmSpendTurnOff((ReviewSettingActivity) target);
                break;
            case 3:
                SmartScanActivity.enableAiSchedule((SmartScanActivity) target);
                break;
            // Any code outside 0 to 3, negatives included, lands here and needs a TaskPresenter
            // target.
            default:
                TaskPresenter.refreshFolderLabel((TaskPresenter) target);
                break;
        }
    }
}
