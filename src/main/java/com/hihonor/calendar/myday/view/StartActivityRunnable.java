package com.hihonor.calendar.myday.view;

import android.content.Intent;

import weather.TaskTitleFormatter;

public final class StartActivityRunnable implements Runnable {
    public final OutdatedTaskBottomSheetActivity.TaskLauncher launcher;

    public StartActivityRunnable(OutdatedTaskBottomSheetActivity.TaskLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        OutdatedTaskBottomSheetActivity activity = launcher.activity;
        // The intent is built from the host context of the launcher's activity and started on that
        // same context.
        Intent intent = TaskTitleFormatter.buildIntent(OutdatedTaskBottomSheetActivity.getHostContext(activity));
        OutdatedTaskBottomSheetActivity.getHostContext(activity).startActivity(intent);
    }
}
