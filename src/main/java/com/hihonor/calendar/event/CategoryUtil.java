/*
 * Maps a priority value to a category label, cuts meeting notice text down to its meeting part,
 * and throttles category sync requests. scheduleCategorySync checks the account and the network,
 * then schedules CategoryJobService unless it is already pending. It delays the job when the last
 * success was recent, and falls back to a direct sync request if scheduling fails.
 */
package com.hihonor.calendar.event;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import androidx.constraintlayout.motion.widget.q_2;

import calendar.meeting.launch.MeetingUtils;

import strings.LogMessages;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.NetworkUtils;
import com.hihonor.framework.common.StringUtils;

/**
 * 类别工具类
 *
 */
public final class CategoryUtil {
    /**
     * Milliseconds of the last successful schedule in this process; 0 until the first success and
     * again after a process restart.
     */
    private static volatile long lastScheduleTime;

    /**
     * 根据类别返回对应名称
     *
     * @param priority 类别
     * @return 类别名称
     */
    public static String getCategoryName(int priority) {
        String name = "\u84dd\u8272\u7c7b\u522b\\";
        // Only 2 and 1 have their own labels; 0, negatives or any other value keep the default
        // label.
        if (priority == 2) {
            name = "\u7ea2\u8272\u7c7b\u522b\\";
        } else if (priority == 1) {
            name = "\u9ec4\u8272\u7c7b\u522b\\";
        }

        return name;
    }

    /**
     * 去除会议提示语
     *
     * @param sourceStr 原始字符串
     * @param hasTagFlag 是否额外添加一个换行
     * @return String
     */
    public static String stripMeetingNotice(String sourceStr, boolean hasTagFlag) {
        int resultNum = 0;

        // Both markers must appear; otherwise resultNum stays 0 and the input is returned
        // unchanged. A null sourceStr throws here.
        if (sourceStr.contains("\u6b64\u65e5\u7a0b\u540c\u6b65\u81eaAcme Sync\uff0c\u7f16\u8f91\u540e\u4e0d\u4f1a\u751f\u6548\uff0c\u5982\u6709\u4fee\u6539\u8bf7\u5728Acme Sync\u4e2d\u64cd\u4f5c\u3002")
                && sourceStr.contains("\u89c6\u9891\u4f1a\u8bae/VideoMeeting\uff1a")) {
            resultNum = 1;
        }

        StringBuilder sourceStrBuilder = new StringBuilder("\n");
        if (resultNum != 0) {
            if (hasTagFlag) {
                sourceStrBuilder.append("\n");
            }

            // Text before the meeting marker is dropped. Example: "abc" + marker + "xyz" with
            // hasTagFlag true becomes two newlines, then marker + "xyz", then one newline; with
            // hasTagFlag false it starts with one newline.
            int num = sourceStr.indexOf("\u89c6\u9891\u4f1a\u8bae/VideoMeeting\uff1a");
            sourceStrBuilder.append(StringUtils.substring(sourceStr, num, sourceStr.length()));
            sourceStrBuilder.append("\n");
            sourceStr = sourceStrBuilder.toString();
        }

        return sourceStr;
    }

    /**
     * 调度类别同步任务
     *
     * @param context context
     * @param accountName accountName
     * @param accountType accountType
     */
    public static void scheduleCategorySync(Context context, String accountName, String accountType) {
        if (!MeetingUtils.isHonorExchangeAccount(accountName, accountType)
            || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // The given account already passed the check above, but scheduling still needs
        // AccountManager to list at least one matching account.
        boolean hasVendorAccount = false;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (!MeetingUtils.isHonorExchangeAccount(account.name, account.type)) {
                continue;
            }
            hasVendorAccount = true;
            break;
        }
        JobScheduler taskScheduler = context.getSystemService(JobScheduler.class);
        if (hasVendorAccount) {
            int jobID = CategoryJobService.JOB_ID;
            // A job already pending under this id is left alone, so calls made during the wait
            // collapse into one sync.
            boolean isPending = taskScheduler.getPendingJob(jobID) != null;

            if (!isPending) {
                JobInfo.Builder builder = new JobInfo.Builder(jobID, new ComponentName(context, CategoryJobService.class));

                // 距上次调度不超过20秒时延迟执行
                boolean isScheduled = lastScheduleTime > 0;
                // If the stored time is not earlier than now, such as after the clock moved back,
                // isScheduled stays true and the job is delayed.
                if (isScheduled && lastScheduleTime < System.currentTimeMillis()) {
                    isScheduled = System.currentTimeMillis() - lastScheduleTime <= 20000;
                }

                if (isScheduled) {
                    // Example: a success at 100000 ms with now at 115000 ms gives a 15000 ms gap,
                    // within 20000, so the job waits 10000 ms and must run by then. At 125000 ms
                    // the gap is 25000 and no timing is set.
                    builder.setMinimumLatency(10000).setOverrideDeadline(10000);
                }

                int status = taskScheduler.schedule(builder.build());
                // 1 is JobScheduler.RESULT_SUCCESS; only success refreshes the throttle time.
                if (status == 1) {
                    lastScheduleTime = System.currentTimeMillis();

                    StringBuilder timeLog = LogMessages.withFlag("requestSync schedule job delay is ", " schedule time ", isScheduled);
                    q_2.e(lastScheduleTime, "CategoryUtil", timeLog);
                } else {
                    CalendarLog.logWarnMessage("CategoryUtil", "Failed to schedule expedited job");

                    // On failure the sync is requested at once for the given account name under a
                    // fixed account type, with no delay.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    bundle.putBoolean("background", true);
                    bundle.putBoolean("schedule_as_expedited_job", true);
                    ContentResolver.requestSync(
                        new Account(accountName, "com.android.email.exchange"), "com.android.calendar", bundle);
                }
            } else {
                int jobReason = taskScheduler.getPendingJobReason(jobID);
                CalendarLog.logWarnMessage("CategoryUtil", "category requestSync job is pendding" + jobReason);
            }
        } else {
            CalendarLog.logInfoDetail("CategoryUtil", "AccountManager not has acme account");
        }
    }
}
