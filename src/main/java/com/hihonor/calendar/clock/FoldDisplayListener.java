/*
 * Reacts to fold-screen display mode changes for the lock-screen activity.
 */
package com.hihonor.calendar.clock;

import android.app.Activity;

import androidx.room.UiActionRunnable;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

public final class FoldDisplayListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    public final LockFullScreenActivity activity;

    public FoldDisplayListener(LockFullScreenActivity lockFullScreenActivity) {
        this.activity = lockFullScreenActivity;
    }

    /**
     * Mode 1 posts a UI action for the activity to the main thread; any other mode finishes the
     * activity.
     */
    public final void onScreenDisplayModeChange(int displayMode) {
        Activity lockFullScreenActivity = this.activity;
        if (displayMode == 1) {
            lockFullScreenActivity.getClass();
            BackgroundTaskUtils.postMain(new UiActionRunnable(lockFullScreenActivity, 7));
        } else {
            lockFullScreenActivity.finish();
        }
    }
}
