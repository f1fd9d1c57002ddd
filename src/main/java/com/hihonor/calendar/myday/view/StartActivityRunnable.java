package com.hihonor.calendar.myday.view;

import android.content.Intent;

import com.hihonor.calendar.myday.utils.TaskUtils;

public final class StartActivityRunnable implements Runnable {
    public final OutdatedTaskBottomSheetActivity.TaskLauncher launcher;

    public StartActivityRunnable(OutdatedTaskBottomSheetActivity.TaskLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        OutdatedTaskBottomSheetActivity activity = launcher.activity;
        // The intent is built from the activity's own context and started on that same context.
        Intent intent = TaskUtils.getIntentToCalendarTaskTab(OutdatedTaskBottomSheetActivity.getSelfActivity(activity), "");
        OutdatedTaskBottomSheetActivity.getSelfActivity(activity).startActivity(intent);
    }
}
