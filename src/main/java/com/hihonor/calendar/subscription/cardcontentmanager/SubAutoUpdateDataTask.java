/*
 * A process-wide singleton that refreshes cached subscription card data for a window of days
 * starting at firstDayOfMonth. startUpdateSubCacheDataTask records the three day values and
 * cancels pending work. It then, on a single-thread executor, loads every stored subscription and
 * asks the presenter for data in day ranges. updateCacheDataByService and reloadCacheData reuse
 * the last recorded days and run on the caller's thread. Any recorded day still at 0 means no
 * start has happened, and they do nothing.
 */
package com.hihonor.calendar.subscription.cardcontentmanager;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubServiceModule;
import com.hihonor.calendar.subscription.db.SubscriptionDbHelper;
import com.hihonor.calendar.subscription.model.BaseModel;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.presenter.SubCardDataListPresenter;
import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 订阅自动更新缓存数据任务
 *
 */
public class SubAutoUpdateDataTask extends BaseModel {
    private static final String TAG = "SubAutoUpdateDataTask";

    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_POOL_SIZE = 1;

    private static final int KEEP_ALIVE_TIME = 10;

    // 自动更新的数据天数(天)
    private static final int DAYS_NEED_UPDATE = 30;

    // 每次调用接口获取数据的天数(天) 如果配置的数据不合法 则使用默认值6
    private static final int DAYS_PER_REQUEST = 6;

    private static SubAutoUpdateDataTask sSubAutoUpdateDataTask = null;
    private Context mContext;
    private int mSelectDay = 0;
    private int mToday = 0;
    private int mFirstDayOfMonth = 0;
    /**
     * One core and one maximum thread with an unbounded queue, so submitted refreshes run one at a
     * time in submission order.
     */
    private static volatile Executor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    // 数据加载类
    private SubCardDataListPresenter mSubCardDataListPresenter;

    private SubAutoUpdateDataTask(Context ctx) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        mContext = ctx.getApplicationContext();
        mSubCardDataListPresenter = new SubCardDataListPresenter(mContext);
        Log.info(TAG, "Construct sub auto update cache data task success");
    }

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is used.
     */
    public static synchronized SubAutoUpdateDataTask getInstance(Context ctx) {
        if (sSubAutoUpdateDataTask == null) {
            sSubAutoUpdateDataTask = new SubAutoUpdateDataTask(ctx);
        }
        return sSubAutoUpdateDataTask;
    }

    /**
     * 开始更新订阅缓存数据的任务
     * 
     */
    public void startUpdateSubCacheDataTask(int selectDay, int today, int firstDayOfMonth) {
        Log.info(TAG, "start update sub cache data, select day " + selectDay + " today " + today + " first day "
                + firstDayOfMonth);
        // Recorded before the support check, so later reload calls use these days even when the
        // service is off.
        mSelectDay = selectDay;
        mToday = today;
        mFirstDayOfMonth = firstDayOfMonth;
        if (!SubServiceModule.isSupportClassicSubAndOpened(mContext)) {
            Log.info(TAG, "This device is not support subscript service");
            return;
        }
        // Cancels this model's tasks and the presenter's current request before a new refresh is
        // queued.
        stopUpdateSubCacheDataTask();
        DataAsyncTask<Boolean> dataAsyncTask = new DataAsyncTask<>();
        dataAsyncTask.setTaskListener(new DataAsyncTask.TaskListenerAdapter<Boolean>() {
            @Override
            public Boolean doInBackground(Bundle parameter) {
                List<SubscriptionInfo> subscriptionInfos = SubscriptionDbHelper.getInstance().queryAll(mContext);
                if (subscriptionInfos == null || subscriptionInfos.size() == 0) {
                    return false;
                }
                // Uses the method's parameters, not the fields, so a later start call does not
                // change the days of this queued run.
                updateCacheDataForMonth(subscriptionInfos, selectDay, today, firstDayOfMonth);
                return true;
            }

            @Override
            public void result(Boolean res) {
                if (res) {
                    Log.info(TAG, "Update sub cache data finish.");
                }
            }
        });
        Bundle b = new Bundle();
        dataAsyncTask.executeOnExecutor(executor, b);
    }

    /**
     * 停止未完成的任务
     * 
     */
    private void stopUpdateSubCacheDataTask() {
        clearTask();
        mSubCardDataListPresenter.clearCurrentTask();
    }

    /**
     * 对缓存数据重新构造
     * 
     */
    public void updateCacheDataByService(ArrayList<SubscriptionInfo> subscriptionInfos) {
        Log.info(TAG, "updateCacheDataByService");
        // Any day still 0 means startUpdateSubCacheDataTask never recorded a window.
        if (mSelectDay == 0 || mToday == 0 || mFirstDayOfMonth == 0) {
            Log.info(TAG, "updateCacheDataByService mSelectDay == 0 || mToday == 0 || mFirstDayOfMonth == 0");
            return;
        }
        updateCacheDataForMonth(subscriptionInfos, mSelectDay, mToday, mFirstDayOfMonth);
    }

    /**
     * 重新加载缓存数据
     * 
     */
    public void reloadCacheData() {
        if (mSelectDay == 0 || mToday == 0 || mFirstDayOfMonth == 0) {
            Log.info(TAG, "mSelectDay == 0 || mToday == 0 || mFirstDayOfMonth == 0");
            return;
        }
        List<SubscriptionInfo> subscriptionInfos = SubscriptionDbHelper.getInstance().queryAll(mContext);
        if (subscriptionInfos == null || subscriptionInfos.size() == 0) {
            return;
        }
        updateCacheDataForMonth(subscriptionInfos, mSelectDay, mToday, mFirstDayOfMonth);
    }

    private void updateCacheDataForMonth(List<SubscriptionInfo> subscriptionInfos, int selectDay, int today,
            int firstDayOfMonth) {
        Log.info(TAG, "updateCacheDataForMonth selectDay: " + selectDay + " today: " + today + " firstDayOfMonth: "
                + firstDayOfMonth);

        // The window is inclusive at both ends, so it covers 31 day numbers: firstDayOfMonth
        // through firstDayOfMonth + 30.
        int lastDayOfMonth = firstDayOfMonth + DAYS_NEED_UPDATE;
        int daysRequest = ConfigurationService.getInstance().getOneTimeRequestDays(mContext);
        Log.info(TAG, "updateCacheDataForMonth daysRequest " + daysRequest);
        // A configured chunk size outside 0..30 falls back to 6.
        if (daysRequest < 0 || daysRequest > DAYS_NEED_UPDATE) {
            daysRequest = DAYS_PER_REQUEST;
        }

        if (mSubCardDataListPresenter == null) {
            Log.error(TAG, "no data list presenter!");
            return;
        }

        // The whole window lies before today, so there is nothing to refresh.
        if (lastDayOfMonth < today) {
            Log.info(TAG, "updateCacheDataForMonth lastDayOfMonth < today");
            return;
        }

        // 更新被选中的日子
        if (selectDay >= firstDayOfMonth && selectDay < today) {
            mSubCardDataListPresenter.getSubCardDataListData(subscriptionInfos, selectDay, selectDay);
        }

        // 更新当月剩余日子
        int start = firstDayOfMonth >= today ? firstDayOfMonth : today;
        while (start <= lastDayOfMonth) {
            int end = start + daysRequest;
            if (end > lastDayOfMonth) {
                end = lastDayOfMonth;
            }
            mSubCardDataListPresenter.getSubCardDataListData(subscriptionInfos, start, end);
            start = end + 1;
        }
    }
}
