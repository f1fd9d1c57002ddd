/*
 * Runnable that defers one of three static calls: the mode field selects which method runs,
 * casting the stored target to the type that method expects and passing the stored int argument.
 */
package com.hihonor.adsdk.base.init;

import android.view.View;

import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

/**
 * 按模式分发执行的任务
 */
public final class DelayedCallTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int arg;

    /**
     * Parameter order differs from field order: arg comes first, then mode, then target.
     */
    public DelayedCallTask(int arg, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AdManagerHelper.deliverAdCount((HnAdManager.QueryAdCountListener) target, arg);
                break;
            case 1:
                VipAttendeesActivity.notifyItemChangedAt((VipAttendeesActivity) target, arg);
                break;
            // Every mode other than 0 or 1 lands here, so target must then be a View or the cast
            // throws ClassCastException.
            default:
                HnPatternHelper.j(arg, (View) target);
                break;
        }
    }
}
