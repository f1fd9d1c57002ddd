/*
 * Wraps one of three deferred calls in a Runnable, chosen by mode; the constructor stores three
 * untyped objects and run casts them to that call's parameter types.
 */
package com.hihonor.adsdk.base.download;

import android.app.Activity;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.web.AdWebViewHelper;
import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;
import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;

public final class ActionRunnable implements Runnable {
    public final Object extra;
    public final Object payload;
    public final int mode;
    public final Object target;

    /**
     * The constructor takes target, mode, extra and payload in that order, which differs from the
     * order the fields are declared in.
     */
    public ActionRunnable(Object obj, int mode, Object obj2, Object obj3) {
        this.mode = mode;
        this.target = obj;
        this.extra = obj2;
        this.payload = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 passes payload before extra, while mode 1 passes extra first. Any mode other than
        // 0 or 1 takes the string call, and an object of the wrong type throws ClassCastException
        // only when run executes.
        switch (this.mode) {
            case 0:
                CalendarTransitionController.handleAppStatus((CalendarTransitionController) this.target, (DIInfo) this.payload, (AppStatusInfo) this.extra);
                return;
            case 1:
                AdWebViewHelper.loadAdImage((Activity) this.target, (BaseAd) this.extra, (ImageView) this.payload);
                return;
            default:
                HnHieventUtil.b((String) this.target, (String) this.extra, (String) this.payload);
                return;
        }
    }
}
