/*
 * Logs speech-recognition error code 1 and shows a toast telling the user there is no network.
 */
package com.hihonor.calendar.task.taskcreate;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class NoNetworkErrorRunnable implements Runnable {
    @Override
    public final void run() {
        CalendarLog.logInfo("TaskCreateActivity", "asr onError error = 1");
        com.google.android.material.internal.c_2.showToast(R.string.translate_tips_no_network);
    }
}
