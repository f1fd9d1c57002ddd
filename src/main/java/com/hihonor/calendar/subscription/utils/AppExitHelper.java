/*
 * Holds ExitRunnable, which waits about 400 ms and then kills the app's own process; an interrupt
 * only cuts the wait short, and the kill still happens.
 */
package com.hihonor.calendar.subscription.utils;

import android.os.Process;

import com.hihonor.calendar.common.utils.CalendarLog;

public final class AppExitHelper {
    private static final String TAG = "f";

    /**
    * default app exit code
    */
    public static final int DEFAULT_EXIT_CODE = 0;

    // Static inner class ExitRunnable, focused on handling exit logic
    public static final class ExitRunnable implements Runnable {

        @Override
        public final void run() {
            try {
                CalendarLog.logInfoDetail(TAG, "run: wait 400ms to exit.");
                // Blocks whichever thread runs this runnable for the whole delay.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                CalendarLog.logErrorDetail(TAG, "ExitRunnable InterruptedException");
            }
            CalendarLog.logInfoDetail(TAG, "run: kill my self.");
            // Ends the calling process at once, so nothing after this line runs.
            Process.killProcess(Process.myPid());
        }
    }

}
