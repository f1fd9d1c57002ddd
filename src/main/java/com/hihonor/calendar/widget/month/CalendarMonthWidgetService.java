/*
 * JobService that refreshes the month-view desktop widgets and calls jobFinished only after every
 * widget kind it waits on has reported back. onCreate builds one EventLoader, starts its
 * background thread, and creates the JobFinishListener that every update helper receives.
 * onStartJob seeds a per-job bitmask in jobFinishStates, with bits already set for kinds that need
 * no waiting, and then starts the helpers. Each report ORs in one bit, and once bits 0b1011 are
 * all set the job ends. onDestroy stops the loader thread.
 */
package com.hihonor.calendar.widget.month;

import app.widget.job.SmallMonthWidgetUpdater;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.classic.ClassicUpdateHelper;
import com.hihonor.calendar.widget.month.large.LargeUpdateHelper;
import com.hihonor.calendar.widget.month.medium.MediumMonthWidgetProvider;

import java.util.HashMap;

/**
 * 日历月视图桌面widget JobService
 */
public class CalendarMonthWidgetService extends JobService {
    private static final String TAG = "CalendarMonthWidgetService";
    private Context context = null;
    private JobFinishListener jobFinishListener;
    /**
     * Maps job id to a completion bitmask. onJobFinish unboxes the stored value, so onStartJob
     * must put the seed for a job before any helper reports. A missing entry would throw
     * NullPointerException.
     */
    private HashMap<Integer, Integer> jobFinishStates = new HashMap<>();
    private EventLoader eventLoader;

    /**
     * 任务部分完成回调
     */
    public interface JobFinishListener {
        /**
         * 任务完成回调方法
         *
         * @param params 任务参数
         * @param type 任务编号
         */
        void onJobFinish(JobParameters params, int type);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        eventLoader = new EventLoader(context);
        eventLoader.startBackgroundThread();
        jobFinishListener = new JobFinishListener() {
            @Override
            public final void onJobFinish(JobParameters params, int type) {
                CalendarLog.logInfoDetail(TAG,
                        "onJobFinish id: " + params.getJobId() +
                                " type: " + type);
                // 0b 0000 0000 0000 0001 -> 移动4*4桌面数据更新完成
                // 0b 0000 0000 0000 0010 -> 移动大时钟桌面数据更新完成
                // 0b 0000 0000 0000 0100 -> 移动4*2桌面数据更新完成
                // 0b 0000 0000 0000 1000 -> 移动4*3桌面数据更新完成
                int jobFinishState = (int) (jobFinishStates.get(params.getJobId()) | (1L << type));
                // Only the tracked bits 0b1011 are compared. Bit 0b0100 is never reported and may be
                // preset, so it is not part of this target.
                if ((jobFinishState & 0b0000000000001011) == (0b0000000000001011)) {
                    // 此时4*4 ,大时钟 ,4*3桌面都更新完成
                    jobFinished(params, false);
                    CalendarLog.logInfoDetail(TAG, "jobFinish " + params.getJobId());
                } else {
                    // Partial progress is written back so the next report for the same job builds
                    // on it.
                    jobFinishStates.put(params.getJobId(), jobFinishState);
                }
            }
        };
    }

    @Override
    public final void onDestroy() {
        CalendarLog.logInfoDetail(TAG, "CalendarMonthWidgetService onDestroy");
        // Stops the shared loader's background thread that onCreate started.
        eventLoader.stopBackgroundThread();
        super.onDestroy();
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (params == null) {
            // Returning false tells the scheduler there is no work for this call.
            return false;
        }
        if ((context == null) || (eventLoader == null)) {
            CalendarLog.logErrorDetail(TAG, "mContext == null || mEventLoader == null");
            // Returns true without starting any helper and without calling jobFinished.
            return true;
        }
        CalendarLog.logInfo(TAG, " onStartJob - " + params.getJobId());
        switch (params.getJobId()) {
            case 206:
            case 208:
                // Seeded with 0b1010, so the job ends once bit 0 is reported.
                jobFinishStates.put(params.getJobId(), (int) (0b0000L | 0b0010L | 0b1000L));
                new ClassicUpdateHelper(context,
                        eventLoader, jobFinishListener).updateWidget(params);
                break;
            case 209:
            case 212:
                // Seeded with 0b0011, so the job ends once bit 3 is reported.
                jobFinishStates.put(params.getJobId(), (int) (0b0000L | 0b0001L | 0b0010L));
                new LargeUpdateHelper(
                        context, eventLoader, jobFinishListener).onStartJob(params);
                break;
            case 210:
                // Seeded with 0b1001, so the job ends once bit 1 is reported.
                jobFinishStates.put(params.getJobId(), (int) (0b0000L | 0b0001L | 0b1000L));
                new SmallMonthWidgetUpdater(
                        context, eventLoader, jobFinishListener).onStartJob(params);
                break;
            default:
                // An absent widget kind counts as already done. Example: if only the first two
                // counts are non-zero, the seed is 0b1000 | 0b0100 = 0b1100, and the job waits for
                // bits 0 and 1.
                int smallCount = MonthWidgetUtils.getWidgetIds(0, context).length;
                int bigCount = MonthWidgetUtils.getWidgetIds(1, context).length;
                int mediumCount = MonthWidgetUtils.getWidgetIds(3, context).length;
                int smallestCount = MonthWidgetUtils.getWidgetIds(2, context).length;
                // 没有对应桌面时，该部分直接视为已完成
                int jobFinishState = 0;
                if (smallCount == 0) {
                    /**
                     * 0b 0000 0000 0000 0001
                     */
                    jobFinishState = (int) (jobFinishState | (0b0001L));
                }
                if (bigCount == 0) {
                    /**
                     * 0b 0000 0000 0000 0010
                     */
                    jobFinishState = (int) (jobFinishState | (0b0010L));
                }
                if (mediumCount == 0) {
                    /**
                     * 0b 0000 0000 0000 1000
                     */
                    jobFinishState = (int) (jobFinishState | (0b1000L));
                }
                if (smallestCount == 0) {
                    /**
                     * 0b 0000 0000 0000 0100
                     */
                    jobFinishState = (int) (jobFinishState | (0b0100L));
                }
                CalendarLog.logInfo(TAG, "jobFinishState: " + jobFinishState);
                // If none of the three tracked kinds is placed, the job ends here and no helper is
                // started. Bit 0b0100 is not compared.
                if ((jobFinishState & 0b1011) == (0b1011)) {
                    // 桌面数不包括4*4 ,大时钟 ,4*3桌面 直接结束任务
                    jobFinished(params, false);
                    CalendarLog.logInfoDetail(TAG, "jobFinish " + params.getJobId());
                    break;
                }
                // Stored before any helper starts, so a report arriving quickly still finds its
                // seed.
                jobFinishStates.put(params.getJobId(), jobFinishState);
                if (smallCount > 0) {
                    new ClassicUpdateHelper(context,
                            eventLoader, jobFinishListener).updateWidget(params);
                }
                if (bigCount > 0) {
                    new SmallMonthWidgetUpdater(
                            context, eventLoader, jobFinishListener).onStartJob(params);
                }
                if (mediumCount > 0) {
                    new LargeUpdateHelper(context,
                            eventLoader, jobFinishListener).onStartJob(params);
                }
                if (smallestCount > 0) {
                    CalendarLog.logInfoDetail(TAG, "refresh 4*2 widget");
                    // This kind is refreshed inline with no listener report. That matches bit
                    // 0b0100 being left out of the finish test.
                    AppWidgetManager m = AppWidgetManager.getInstance(context);
                    new ComponentName(context, MediumMonthWidgetProvider.class);
                    int[] ids = new int[0];
                    // 做异常保护
                    try {
                        ids = m.getAppWidgetIds(
                                new ComponentName(context, MediumMonthWidgetProvider.class));
                    } catch (IllegalStateException e) {
                        CalendarLog.logErrorDetail(TAG, "notifyDataChanged occur IllegalStateException");
                    }
                    if ((ids != null) && (ids.length > 0)) {
                        // Tells the list inside these widgets that its data changed, then redraws
                        // the widgets through the shared loader.
                        m.notifyAppWidgetViewDataChanged(ids, R.id.today_events_list);
                        MediumMonthWidgetProvider.updateWidgets(context, m, ids, eventLoader, true);
                    }
                }
                break;
        }
        // Returning true keeps the job alive until jobFinished is called from the listener or the
        // default branch.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        if (params != null) {
            CalendarLog.logInfoDetail(TAG, " onStopJob - " + params.getJobId());
        }
        // Returning false asks the scheduler not to reschedule a stopped job.
        return false;
    }
}
