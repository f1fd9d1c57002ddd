/*
 * Provides two steps for shutting the calendar down. exit() sends the EXIT_CALENDAR broadcast
 * through LocalBroadcastManager synchronously, so receivers registered in this process run before
 * it returns. ExitRunnable waits 400 ms and then kills the current process.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Intent;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;

/**
 * 退出工具类
 *
 */
public final class ExitUtils {
    /**
     * 通知主进程退出
     */
    public static final String EXIT_CALENDAR = "HwCalendar.exit";
    private static final String TAG = "ExitUtils";
    private static final int WAIT_TIME = 400;

    private ExitUtils() {
    }

    /**
     * 关闭日历主进程
     */
    public static void exit() {
        Log.info(TAG, "notify exit");
        Intent intent = new Intent(EXIT_CALENDAR);
        LocalBroadcastManager.getInstance(Utils.getAppContext()).sendBroadcastSync(intent);
    }

    /**
     * 线程等待一段时间后，杀死自己进程
     *
     */
    public static class ExitRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Log.info(TAG, "run: wait " + WAIT_TIME + "ms to exit.");
                // An interruption is only logged; the process is killed either way.
                Thread.sleep(WAIT_TIME);
            } catch (InterruptedException e) {
                Log.error(TAG, "ExitRunnable InterruptedException");
            }

            Log.info(TAG, "run: kill my self.");
            // Process.myPid() targets this very process, so nothing after this line runs.
            Process.killProcess(Process.myPid());
        }
    }
}
