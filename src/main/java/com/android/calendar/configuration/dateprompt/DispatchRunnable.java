package com.android.calendar.configuration.dateprompt;

import android.content.Context;

import com.hihonor.calendar.hosex.HosexHelper;

/**
 * kind selects the call. target, arg and extra must have the types cast in that branch, or run
 * throws ClassCastException. Any kind other than 0 takes the default branch.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    public DispatchRunnable(Object target, int kind, Object arg, Object extra) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                DatePromptConfig.InitCallback callback = (DatePromptConfig.InitCallback) extra;
                DatePromptConfig.initConfigData((DatePromptConfig) target, (Context) arg, callback);
                break;

            default:
                ((HosexHelper) target).requestRecommendView((HosexHelper.RecommendListener) arg, (HosexHelper.DislikeListener) extra);
                break;

        }
    }
}
