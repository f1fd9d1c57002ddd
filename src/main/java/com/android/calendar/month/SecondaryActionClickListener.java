package com.android.calendar.month;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.widget.web.WebVideoActivity;
import com.hihonor.adsdk.picturetextad.d.i_2;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.suggest.SuggestCallback;
import com.hihonor.calendar.vip.select.VipSelectActivity;

/**
 * Same pattern as ActionClickListener, but the action numbers map to different calls. The target
 * must match the case's cast.
 */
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
        switch (action) {
            // Asks the suggestion callback to update, passing false.
            case 0:
                {
                    int defaultIndex = MonthAllView.DEFAULT_INDEX;
                    ((SuggestCallback) target).onUpdate(false);
                    break;
                }
            case 1:
                EventToolbarController.shareEvent((EventToolbarController) target);
                break;
            case 2:
                WebVideoActivity.i((WebVideoActivity) target, v);
                break;
            case 3:
                i_2.q((i_2) target, v);
                break;
            case 4:
                SmartScanActivity.requestImagePermission((SmartScanActivity) target);
                break;
            case 5:
                ConflictDialogHelper.dismissCover((ConflictDialogHelper) target);
                break;
            // Every action above 5 lands here.
            default:
                VipSelectActivity.handleClick((VipSelectActivity) target);
                break;
        }
    }
}
