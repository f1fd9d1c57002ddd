package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.common.util.CalendarClipUtils;

public final class ProgressUpdateRunnable implements Runnable {
    public final ActivityCheckTask task;

    public ProgressUpdateRunnable(ActivityCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.base.mediaPlayer != null) {
            // Shows the smaller of the current position and lastPosition. For example, position
            // 65000 with lastPosition 60000 shows 60000.
            if (task.base.mediaPlayer.getCurrentPosition() > task.base.lastPosition) {
                task.base.timeText.setText(CalendarClipUtils.formatMinutesSeconds(task.base.lastPosition));
            } else {
                task.base.timeText.setText(
                        CalendarClipUtils.formatMinutesSeconds(task.base.mediaPlayer.getCurrentPosition()));
            }
        }
    }
}
