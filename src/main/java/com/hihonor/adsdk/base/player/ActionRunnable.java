/*
 * Runnable carrying a mode, a target and a flag; mode 0 passes the flag to
 * SimpleExoPlayerAdapter.invokeSetLooping, and any other mode passes it to
 * VipAttendeesActivity.reloadRecommendations.
 */
package com.hihonor.adsdk.base.player;

import com.hihonor.calendar.vip.VipAttendeesActivity;

public final class ActionRunnable implements Runnable {
    public ActionRunnable(int i, Object obj, boolean z) {
        this.mode = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                SimpleExoPlayerAdapter.invokeSetLooping((SimpleExoPlayerAdapter) this.target, this.flag);
                return;
            // Every mode besides 0 ends here, so target must then be a VipAttendeesActivity.
            default:
                VipAttendeesActivity.reloadRecommendations((VipAttendeesActivity) this.target, this.flag);
                return;
        }
    }

    public final int mode;
    public final Object target;
    public final boolean flag;
}
