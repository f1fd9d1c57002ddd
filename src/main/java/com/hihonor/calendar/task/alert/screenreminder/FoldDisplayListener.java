/*
 * Fold display-mode listener for the full-screen reminder activity. Mode 1 posts a
 * ScreenActionRunnable with argument 8 to the main thread. Any other mode finishes the activity at
 * once, on the thread that delivered the callback.
 */
package com.hihonor.calendar.task.alert.screenreminder;

import androidx.room.ScreenActionRunnable;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

/**
 * 折叠屏幕尺寸变化监听器
 *
 */
public final class FoldDisplayListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    public final TaskLockFullScreenActivity activity;

    public FoldDisplayListener(TaskLockFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScreenDisplayModeChange(int mode) {
        if (mode == 1) {
            BackgroundTaskUtils.postMain(new ScreenActionRunnable(activity, 8));
        } else {
            activity.finish();
        }
    }
}
