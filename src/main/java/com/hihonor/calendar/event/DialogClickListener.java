/*
 * Routes a dialog click to one of four hosts, chosen by the type given at construction. target
 * must be an instance of the class that type expects, or the cast fails with ClassCastException at
 * click time.
 */
package com.hihonor.calendar.event;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.vip.VipAttendeesActivity;

import widget.list.SelectionCallbacks;

/**
 * 按类型分发对话框点击事件
 *
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int type;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                // Passes the clicked index which straight through as the new mode.
                SelectionCallbacks host = (SelectionCallbacks) target;
                host.setMode(which);
                break;
            case 1:
                ReviewSettingActivity host1 = (ReviewSettingActivity) target;
                ReviewSettingActivity.confirmCollectionTurnOff(host1);
                break;
            case 2:
                SmartScanActivity host2 = (SmartScanActivity) target;
                DialogUtils.safeDialogDismiss(host2, dialog);
                break;
            // Any type other than 0, 1 or 2 lands here.
            default:
                VipAttendeesActivity host3 = (VipAttendeesActivity) target;
                DialogUtils.safeDialogDismiss(host3, dialog);
                break;
        }
    }
}
