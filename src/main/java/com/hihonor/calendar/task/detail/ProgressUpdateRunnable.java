/*
 * Writes the player's position to the media time view via formatMinutesSeconds, reaching the
 * fragment through the ActivityCheckTask; it does nothing while there is no player.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.task.common.util.CalendarClipUtils;

public final class ProgressUpdateRunnable implements Runnable {
    public final ActivityCheckTask task;

    public ProgressUpdateRunnable(ActivityCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.fragment.mediaPlayer != null) {
            // A position past audioDuration shows the duration instead, so 61000 against a
            // duration of 60000 displays the same as 60000.
            if (task.fragment.mediaPlayer.getCurrentPosition() > task.fragment.audioDuration) {
                task.fragment.mediaTimeView.setText(CalendarClipUtils.formatMinutesSeconds(task.fragment.audioDuration));
            } else {
                task.fragment.mediaTimeView.setText(
                        CalendarClipUtils.formatMinutesSeconds(task.fragment.mediaPlayer.getCurrentPosition()));
            }
        }
    }
}
