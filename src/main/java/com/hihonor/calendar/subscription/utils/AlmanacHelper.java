/*
 * Supplies the almanac card for a day, trying sources in order: an in-memory map keyed by Julian
 * day, a list bundled in assets, a local database cache and finally a network request. The first
 * three sources answer the listener at once, while the network path answers later from the HTTP
 * callback. Every entry from the network response is saved to the database, and the entry that
 * falls on the selected day becomes the card. Each source reports its own fetch code to
 * SubReportHelper: 1 for the map, 0 for assets, 2 for the database and 3 for the network. The map
 * and the asset list are static and shared by all callers of the singleton.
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
import com.hihonor.calendar.subscription.bean.AlmanacDateEntity;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.bean.AlmanacRespEntity;
import com.hihonor.calendar.subscription.card.AlmanacCard;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.db.AlmanacCacheDbHelper;
import com.hihonor.calendar.subscription.report.SubReportHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AlmanacHelper {
    private static final String TAG = "AlmanacHelper";
    private static final String TIME_STAMP = "timestamp";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static AlmanacHelper sInstance;
    /**
     * Loaded once from assets on the first lookup; getLocalData treats it as sorted ascending by d
     * (seconds), with one entry per day.
     */
    private static List<AlmanacEntity> sLocalList;
    //<julianDay, BaseSubCard> 卡片缓存
    private static HashMap<Integer, BaseSubCard> sSubHashMap = new HashMap<>();
    private Context mContext;

    /**
     * Keeps only an application context, falling back to Utils.getAppContext() when the argument
     * is null.
     */
    private AlmanacHelper(Context context) {
        if (context == null) {
            mContext = Utils.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static AlmanacHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlmanacHelper.class) {
                if (sInstance == null) {
                    sInstance = new AlmanacHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * After clearing, the next request for each day goes back through assets, the database or the
     * network.
     */
    public void clearCache() {
        if (sSubHashMap != null) {
            sSubHashMap.clear();
        }
    }

    public void getAlmanacSubscription(CustTime custTime, OnAlmanacDataListener listener) {
        // The setting "almanac" defaults to on. When it is off, the cache is dropped and the
        // listener gets null synchronously.
        boolean isBooked = SubscriptionHelper.getInstance(mContext).getSettingBoolean("almanac", true);
        if (!isBooked) {
            sSubHashMap.clear();
            listener.onGetData(null);
            return;
        }
        int julianDay = custTime.getJulianDay();
        // The cache key is the Julian day, so any time within the same day hits the same card.
        BaseSubCard subCard = sSubHashMap.get(julianDay);
        if (subCard != null) {
            //1.HashSub中有直接返回
            listener.onGetData(subCard);
            //上报日志 拉取方式 1：hashMap中获取
            SubReportHelper.getInstance().reportCardRequest(mContext, 1, julianDay, 1);
            return;
        }
        try {
            //2.1.创建Almanac数据卡片
            AlmanacCard card = new AlmanacCard(mContext);

            //2.2.卡片顺序为1
            card.setCardOrder(1);
            card.setJulianDay(custTime.getJulianDay());
            // Bundled data is tried before the database, so the database is consulted only for
            // days outside the asset range.
            AlmanacEntity almanacEntity = getLocalData(custTime.getTimeInMillis());
            if (almanacEntity != null) {
                card.setEntity(almanacEntity);
                //2.3.订阅一个就存一个
                sSubHashMap.put(custTime.getJulianDay(), card);
                listener.onGetData(card);
                //上报日志 拉取方式 0: 本地assets
                SubReportHelper.getInstance().reportCardRequest(mContext, 1, julianDay, 0);
                return;
            }
            AlmanacEntity entity = queryAlmanacFromDb(custTime.getTimeInMillis());
            if (entity != null) {
                card.setEntity(entity);
                //2.3.订阅一个就存一个
                sSubHashMap.put(custTime.getJulianDay(), card);
                listener.onGetData(card);
                //上报日志 拉取方式 2: DB
                SubReportHelper.getInstance().reportCardRequest(mContext, 1, julianDay, 2);
                return;
            }
            // This path is asynchronous. Code 3 is reported as soon as the request is issued, not
            // when data arrives.
            getAlmanacHttpData(custTime, listener);
            //上报日志 拉取方式 3: 网络
            SubReportHelper.getInstance().reportCardRequest(mContext, 1, julianDay, 3);
        } catch (Exception e) {
            // Any exception from the local paths makes the listener receive null instead of a
            // card.
            listener.onGetData(null);
            Log.e(TAG, "getAlmanacSubscription", e);
        }
    }

    private AlmanacEntity getLocalData(long startDate) {
        if (mContext == null) {
            return null;
        }
        if (sLocalList == null) {
            sLocalList = SubUtils.readJsonFromAssets(mContext, "almanac/2024.json");
        }
        if (sLocalList == null) {
            return null;
        }
        // Converted to local time in seconds. The index assumes consecutive days: with first = F
        // and a date of F + 3·86400 + 3600, the index is 3.
        long localSelectDate = TimeUtils.convertLocalTime(startDate) / 1000;
        long first = sLocalList.get(0).getD();
        long end = sLocalList.get(sLocalList.size() - 1).getD();
        // Both comparisons are strict, so a date exactly equal to the first or last entry's d
        // returns null and falls through to the database.
        if (localSelectDate - first > 0 && end - localSelectDate > 0) {
            // 每条数据对应一天
            int index = (int) ((localSelectDate - first) / 86400L);
            return sLocalList.get(index);
        }
        return null;
    }

    public void getAlmanacHttpData(final CustTime selectTime, final OnAlmanacDataListener listener) {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            listener.onGetData(null);
            return;
        }
        final long selectTimeStamp = selectTime.getTimeInMillis();
        // The window runs from the selected time to six days later, in the user's configured time
        // zone, so one request covers seven days.
        Calendar afterDate = Calendar.getInstance(TimeZone.getTimeZone(Utils.getTimeZone(mContext, null)));
        afterDate.setTimeInMillis(selectTimeStamp);
        afterDate.add(Calendar.DAY_OF_MONTH, 6);
        long startTime = TimeUtils.convertLocalTime(selectTimeStamp) / 1000;
        long endTime = TimeUtils.convertLocalTime(afterDate.getTimeInMillis()) / 1000;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(START_TIME, String.valueOf(startTime));
        paramMap.put(END_TIME, String.valueOf(endTime));
        // The timestamp parameter is the same value as the start of the range, in seconds.
        paramMap.put(TIME_STAMP, String.valueOf(startTime));

        OkHttpUtil.getInstance().get(mContext.getResources().getString(R.string.almanac_api_url), paramMap,
            new OkHttpUtil.OnHttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        AlmanacRespEntity almanac = GsonUtil.gsonToBean(json, AlmanacRespEntity.class);
                        // The response's U value is stored under the setting "almanac_second_web"
                        // before the dates are parsed.
                        SubscriptionHelper.getInstance(mContext).putStringSetting(
                                "almanac_second_web", almanac.getData().getU());
                        List<AlmanacEntity> listAlmanac = ((AlmanacDateEntity) almanac.getData()).getDate();
                        boolean isFound = false;
                        if (listAlmanac != null) {
                            for (AlmanacEntity entity : listAlmanac) {
                                AlmanacCard card = new AlmanacCard(mContext);
                                card.setCardOrder(1);
                                card.setJulianDay(selectTime.getJulianDay());
                                // Every entry in the response is cached, including the days other
                                // than the selected one, so later lookups of those days can come
                                // from the database.
                                saveAlmanacToDb(entity);   //从网络来的数据保存起来
                                //再拿当前时间和返回结果集里面的数据对比
                                if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getD() * 1000),
                                        selectTimeStamp)) {
                                    card.setEntity(entity);
                                    sSubHashMap.put(selectTime.getJulianDay(), card);
                                    // If several entries fall on the selected day, the listener is
                                    // called once for each, and the map keeps the last card.
                                    listener.onGetData(card);
                                    isFound = true;
                                }
                            }
                        }
                        // This also covers an empty or missing date list, so the listener is
                        // always answered once parsing succeeds.
                        if (!isFound) {
                            listener.onGetData(null);
                        }
                    } catch (Exception e) {
                        // A parse or cast failure delivers null rather than propagating.
                        listener.onGetData(null);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    listener.onGetData(null);
                }
            });
    }

    //从网络来的
    private void saveAlmanacToDb(AlmanacEntity entity) {
        // The service id is stamped on every saved row. The lookup by d skips the insert when a
        // row for that timestamp already exists.
        entity.setServiceId("Almanac");
        String[] projection = new String[] {"d"};
        String selection = "d = ?";
        String[] selectionArgs = new String[] {String.valueOf(entity.getD())};
        List<AlmanacEntity> list = AlmanacCacheDbHelper.getInstance().query(mContext, projection, selection, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return;
        }
        AlmanacCacheDbHelper.getInstance().insert(mContext, entity);
    }

    //从Db中查询当天的黄历数据
    private AlmanacEntity queryAlmanacFromDb(long startTime) {
        // The query window starts one day earlier and ends at 23:59:59.999 on the date of
        // startTime, using the default time zone. The loop below then keeps only the row that
        // isSameDay matches after time-zone conversion.
        Calendar startTimeStamp = Calendar.getInstance();
        startTimeStamp.setTimeInMillis(startTime);
        startTimeStamp.set(Calendar.HOUR, 0);
        startTimeStamp.set(Calendar.MINUTE, 0);
        startTimeStamp.set(Calendar.SECOND, 0);
        startTimeStamp.add(Calendar.DAY_OF_MONTH, -1);
        Calendar endTimeStamp = Calendar.getInstance();
        endTimeStamp.setTimeInMillis(startTime);
        endTimeStamp.set(Calendar.HOUR, 23);
        endTimeStamp.set(Calendar.MINUTE, 59);
        endTimeStamp.set(Calendar.SECOND, 59);
        endTimeStamp.set(Calendar.MILLISECOND, 999);
        String[] projection = new String[] {"d", "t", "j", "y"};
        String selection = "d BETWEEN ? AND ?";
        String[] selectionArgs = new String[] {String.valueOf(startTimeStamp.getTimeInMillis() / 1000), String.valueOf(endTimeStamp.getTimeInMillis() / 1000)};
        List<AlmanacEntity> list = AlmanacCacheDbHelper.getInstance().query(mContext, projection, selection, selectionArgs, null);
        // The first row that falls on the selected day is returned, and null is returned if none
        // does.
        for (AlmanacEntity entity : list) {
            if (TimeUtils.isSameDay(TimeUtils.convertTimeZoneTime(entity.getD() * 1000), startTime)) {
                return entity;
            }
        }
        return null;
    }

    public BaseSubCard getSubCard(int julianDay) {
        // Returns null when that day has not been loaded since the last clear.
        return sSubHashMap.get(julianDay);
    }

    public interface OnAlmanacDataListener {
        /**
         * 获取后台数据
         *
         * @param basePopSubCard 订阅卡片
         */
        void onGetData(BaseSubCard basePopSubCard);
    }

}
