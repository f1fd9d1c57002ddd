/*
 * Provides the "history today" subscription card for a selected day. getHistorySubData checks the
 * subscription setting, then a card cache keyed by julian day, then queryHistoryFromDb, and
 * otherwise requests about a week of entries from the history API. Each entry in the response is
 * passed to saveDataToDb, and the one on the selected day becomes a HistoryTodayCard that is
 * cached and delivered through OnHistoryDataListener. The singleton holds only the application
 * context.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;

import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.HistoryDateEntity;
import com.hihonor.calendar.subscription.bean.HistoryRespEntity;
import com.hihonor.calendar.subscription.bean.HistoryTodayEntity;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.card.HistoryTodayCard;
import com.hihonor.calendar.subscription.report.SubReportHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HistoryTodayHelper {
    private static final String TAG = HistoryTodayHelper.class.getSimpleName();
    private static final boolean USE_DB_CACHE = false;
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    //key: julianDay
    private HashMap<Integer, BaseSubCard> mSubHashMap = new HashMap<>();

    private Context mContext;
    private static volatile HistoryTodayHelper sInstance;

    /**
     * A null context falls back to Utils.getAppContext(); otherwise only the application context
     * is kept, so no Activity is held.
     */
    private HistoryTodayHelper(Context context) {
        if (context == null) {
            mContext = Utils.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Double-checked locking on the volatile instance; the first caller's context is the one kept.
     */
    public static HistoryTodayHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HistoryTodayHelper.class) {
                if (sInstance == null) {
                    sInstance = new HistoryTodayHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void getHistorySubData(CustTime selectTime, OnHistoryDataListener listener) {
        // With the subscription off, the card cache is cleared and the listener gets null at once.
        if (!SubscriptionHelper.getInstance(mContext).getSettingBoolean("history_today", false)) {
            mSubHashMap.clear();
            listener.onGetData(null);
            return;
        }
        int julianDay = selectTime.getJulianDay();
        BaseSubCard subCard = mSubHashMap.get(julianDay);
        // Reports carry 6 and the julian day, and the last argument marks the path: 1 for a cache
        // hit, 2 for a local hit, 3 when the network is asked.
        if (subCard != null) {
            listener.onGetData(subCard);
            SubReportHelper.getInstance().reportCardRequest(mContext, 6, julianDay, 1);
            return;
        }
        try {
            HistoryTodayCard view = new HistoryTodayCard(mContext);
            view.setCardOrder(5);
            view.setJulianDay(selectTime.getJulianDay());
            HistoryTodayEntity dbCacheData = queryHistoryFromDb(selectTime);
            if (dbCacheData != null) {
                view.setEntity(dbCacheData);
                mSubHashMap.put(julianDay, view);
                listener.onGetData(view);
                SubReportHelper.getInstance().reportCardRequest(mContext, 6, julianDay, 2);
            } else {
                // The listener is answered later from the HTTP callback, or at once with null when
                // offline.
                getHttpData(selectTime, listener);
                SubReportHelper.getInstance().reportCardRequest(mContext, 6, julianDay, 3);
            }
        } catch (Exception e) {
            // Any exception while building the card ends in a null callback.
            Log.e(TAG, "getConstellationSubData", e);
            listener.onGetData(null);
        }
    }

    private void getHttpData(CustTime selectTime, OnHistoryDataListener listener) {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            listener.onGetData(null);
            return;
        }
        // The request spans from the selected instant to six calendar days later, computed in the
        // app's time zone so Calendar.add keeps the wall-clock time; both ends pass through
        // TimeUtils.convertLocalTime and are sent in seconds.
        long selectedMillis = selectTime.getTimeInMillis();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Utils.getTimeZone(mContext, null)));
        calendar.setTimeInMillis(selectedMillis);
        calendar.add(Calendar.DATE, 6);
        long startTime = TimeUtils.convertLocalTime(selectedMillis) / 1000;
        long endTime = TimeUtils.convertLocalTime(calendar.getTimeInMillis()) / 1000;//请求结束时间+6天
        final Map<String, String> map = new HashMap<>();
        map.put(START_TIME, String.valueOf(startTime));
        map.put(END_TIME, String.valueOf(endTime));
        int julianDay = selectTime.getJulianDay();
        // Reused for each entry in the response when saving.
        CustTime entityTime = new CustTime(Utils.getTimeZone(mContext, null));
        OkHttpUtil.getInstance().get(mContext.getResources().getString(R.string.history_api_url), map, new OkHttpUtil.OnHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    HistoryRespEntity resp = GsonUtil.gsonToBean(result, HistoryRespEntity.class);
                    HistoryDateEntity data = resp.getData();
                    if (data != null) {
                        List<HistoryTodayEntity> list = data.getDate();
                        // Every entry is saved, but only the one on the selected day (its time is
                        // in seconds, hence the factor of 1000) builds, caches and delivers a
                        // card; if none matches, this callback does not call the listener.
                        for (HistoryTodayEntity entity : list) {
                            entityTime.set(entity.getTime() * 1000L);
                            saveDataToDb(entityTime, entity);
                            if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getTime() * 1000L), selectedMillis)) {
                                HistoryTodayCard view = new HistoryTodayCard(mContext);
                                view.setCardOrder(5);
                                view.setJulianDay(selectTime.getJulianDay());
                                view.setEntity(entity);
                                mSubHashMap.put(julianDay, view);
                                listener.onGetData(view);
                            }
                        }
                    }
                    // Stores the response's getU value under history_second_web once the entries
                    // are handled.
                    SubscriptionHelper.getInstance(mContext).putStringSetting("history_second_web", resp.getData().getU());
                } catch (Exception e) {
                    // Failures while parsing or handling the response deliver null.
                    listener.onGetData(null);
                }
            }

            @Override
            public void onFailed(Exception ex) {
                // Request errors also deliver null.
                listener.onGetData(null);
            }
        });
    }

    public BaseSubCard getSubCard(int julianDay) {
        return mSubHashMap.get(julianDay);
    }

    /**
     * Receives a card or null; on the network path the call can come after getHistorySubData has
     * returned.
     */
    public interface OnHistoryDataListener {
        void onGetData(BaseSubCard card);
    }

    public void clearCache() {
        if (mSubHashMap != null) {
            mSubHashMap.clear();
        }
    }

    private void saveDataToDb(CustTime selectTime, HistoryTodayEntity entity) {
    }

    private HistoryTodayEntity queryHistoryFromDb(CustTime selectTime) {
        return null;
    }
}
