/*
 * Supplies the limit-car subscription card for a calendar day, trying two caches before a network
 * request. getLimitCarSubData checks the "limit_car" setting and the chosen city, then looks for a
 * finished card by Julian day in mSubHashMap, then for a cached entity in cacheData, and only then
 * calls getHttpData. The HTTP reply fills cacheData for nearby days and stores the card for the
 * selected day. Each of these paths then passes a card or null to the OnLimitCarDataListener. Both
 * caches belong to one city, and a change of city empties them through clearCache.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.LruCache;

import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.LimitCarDateEntity;
import com.hihonor.calendar.subscription.bean.LimitCarEntity;
import com.hihonor.calendar.subscription.bean.LimitCarRespEntity;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.card.LimitCarCard;
import com.hihonor.calendar.subscription.report.SubReportHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class LimitCarHelper {

    /**
     * Sent as the city code when the user has chosen no city; the card then carries
     * userHasSelected false.
     */
    public static final String DEFAULT_CITY = "131";
    private final static String CITY_CODE = "city_code";
    private final static String START_TIME = "start_time";
    private final static String END_TIME = "end_time";
    private static final String TAG = LimitCarHelper.class.getSimpleName();
    private static LimitCarHelper sInstance;
    /**
     * Holds the application context, or Utils.getAppContext() when null was passed, so the
     * singleton keeps no Activity.
     */
    private Context mContext;
    /**
     * City the caches were filled for, or null when none is chosen; getLimitCarSubData compares it
     * on each call to decide whether to clear them.
     */
    private String mCityId;
    /**
     * Finished cards keyed by Julian day; a hit here skips both the entity cache and the network.
     */
    private HashMap<Integer, BaseSubCard> mSubHashMap = new HashMap<>();
    /**
     * Entities from earlier responses, keyed by the Julian day of each item's own time, holding at
     * most 14 entries with the least recently used evicted first.
     */
    private LruCache<Integer, LimitCarEntity> cacheData = new LruCache<>(14);

    private LimitCarHelper(Context context) {
        if (context == null) {
            mContext = Utils.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Double-checked lazy creation; only the context of the first call is used, and later context
     * arguments are ignored.
     */
    public static LimitCarHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LimitCarHelper.class) {
                if (sInstance == null) {
                    sInstance = new LimitCarHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void clearCache() {
        if (mSubHashMap != null) {
            mSubHashMap.clear();
        }
        cacheData.evictAll();
    }

    public void getLimitCarSubData(CustTime time, OnLimitCarDataListener listener) {
        // With the subscription switched off, built cards are dropped and the listener receives
        // null.
        if (!SubscriptionHelper.getInstance(mContext).getSettingBoolean("limit_car", false)) {
            mSubHashMap.clear();
            listener.onGetData(null);
            return;
        }

        String cityId = SubscriptionHelper.getInstance(mContext).getSettingString("limit_car_city", "");
        // A switch to another city, or clearing the selection, empties both caches.
        if (!TextUtils.equals(mCityId, TextUtils.isEmpty(cityId) ? null : cityId)) {
            clearCache();
        }
        // Built before the lookups, but only used on the entity-cache path and, through its
        // userHasSelected flag, by getHttpData.
        LimitCarCard card = new LimitCarCard(mContext);
        card.setCardOrder(6);
        card.setCityId(cityId);
        card.setJulianDay(time.getJulianDay());
        if (!TextUtils.isEmpty(cityId)) {
            mCityId = cityId;
            card.setUserHasSelected(true);
        } else {
            card.setUserHasSelected(false);
            mCityId = null;
            // No chosen city: mCityId becomes null to match the comparison above, and the request
            // falls back to DEFAULT_CITY.
            cityId = DEFAULT_CITY;
        }
        int julianDay = time.getJulianDay();
        BaseSubCard baseSubCard = mSubHashMap.get(julianDay);
        // Lookup order is built card, then cached entity, then network; the last argument of each
        // report call tells which path served the day (1, 2 or 3).
        if (baseSubCard != null) {
            listener.onGetData(baseSubCard);
            SubReportHelper.getInstance().reportCardRequest(mContext, 7, julianDay, 1);
        } else {
            try {
                LimitCarEntity cache = cacheData.get(time.getJulianDay());
                if (cache != null) {
                    card.setEntity(cache);
                    mSubHashMap.put(julianDay, card);
                    listener.onGetData(card);
                    SubReportHelper.getInstance().reportCardRequest(mContext, 7, julianDay, 2);
                } else {
                    getHttpData(time, cityId, card, listener);
                    SubReportHelper.getInstance().reportCardRequest(mContext, 7, julianDay, 3);
                }
            } catch (Exception e) {
                Log.e(TAG, "getConstellationSubData", e);
                listener.onGetData(null);
            }
        }


    }

    private void getHttpData(final CustTime selectTime, final String cityId,
                             final LimitCarCard card, final OnLimitCarDataListener listener) {

        // Without a network the listener gets null at once and no request is sent.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            listener.onGetData(null);
            return;
        }

        final long selectedMillis = selectTime.getTimeInMillis();
        String timezone = Utils.getTimeZone(mContext, null);
        final TimeZone timeZone = TimeZone.getTimeZone(timezone);
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(selectedMillis);
        // The query spans seven days: start is the selected moment and end is six days later, both
        // converted with TimeUtils.convertLocalTime and sent in seconds.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        final long starttime = TimeUtils.convertLocalTime(selectedMillis) / 1000;
        final long endTime = TimeUtils.convertLocalTime(calendar.getTimeInMillis()) / 1000;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(START_TIME, String.valueOf(starttime));
        paramsMap.put(END_TIME, String.valueOf(endTime));
        paramsMap.put(CITY_CODE, cityId);
        final int julianDayIndex = selectTime.getJulianDay();
        // lastWeek is now minus seven days; a selected moment at or before it gets null even when
        // the server returns data.
        final CustTime lastWeek = new CustTime(Utils.getTimeZone(mContext, null));
        lastWeek.add(Calendar.DAY_OF_MONTH, -7);
        // One CustTime reused for every item to find the Julian day under which the item is
        // cached.
        final CustTime itemTime = new CustTime(Utils.getTimeZone(mContext, null));
        OkHttpUtil.getInstance().get(mContext.getResources().getString(R.string.limit_api_url), paramsMap, new OkHttpUtil.OnHttpCallBack() {
            @Override
            public void onSuccess(String content) {
                try {

                    Calendar today = Calendar.getInstance(timeZone);
                    // Whole days from now to the selected moment, truncated by integer division:
                    // 3.5 days ahead gives 3, 10 days ahead gives 10.
                    long diff = (selectedMillis - today.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
                    LimitCarRespEntity resp = GsonUtil.gsonToBean(content, LimitCarRespEntity.class);
                    if (resp.getData() == null || resp.getData().getDate().isEmpty() || selectedMillis <= lastWeek.getTimeInMillis()) {
                        listener.onGetData(null);
                        return;
                    }
                    LimitCarDateEntity limitCarDate = resp.getData();
                    boolean matched = false;
                    if (limitCarDate != null) {
                        for (LimitCarEntity item : limitCarDate.getDate()) {
                            LimitCarCard itemCard = new LimitCarCard(mContext);
                            itemCard.setCardOrder(6);
                            itemCard.setJulianDay(selectTime.getJulianDay());
                            itemCard.setCityId(cityId);
                            itemCard.setUserHasSelected(card.isUserHasSelected());
                            item.setCityId(cityId);
                            // The item's time is in seconds; multiplying by 1000 gives
                            // milliseconds before the time zone conversion.
                            long time = TimeUtils.convertTimeZoneTime(item.getTime() * 1000L);
                            // Items of type 3 or 4 are never cached, and nothing is cached when
                            // the selected day is more than 7 days ahead (diff 10 fails); a past
                            // selected day gives a negative diff and still caches.
                            if (item.getType() != 3 && item.getType() != 4 && diff <= 7) {
                                itemTime.setTimeInMillis(time);
                                cacheData.put(itemTime.getJulianDay(), item);
                            }
                            if (TimeUtils.isSameDay(time, selectedMillis)) {
                                itemCard.setEntity(item);
                                // A type 4 item on the selected day ends handling with null,
                                // skipping the "limit_second_web" setting and the final null
                                // below.
                                if (item.getType() == 4) {
                                    listener.onGetData(null);
                                    return;
                                }
                                // The listener is called for each item on the selected day. If no
                                // item matches, it gets null after the loop.
                                matched = true;
                                // The matching card is stored under the selected day even when
                                // diff is above 7 and the entity cache was skipped.
                                mSubHashMap.put(julianDayIndex, itemCard);
                                listener.onGetData(itemCard);
                            }
                        }
                    }
                    // Saves getU() from each usable response under "limit_second_web", unless a
                    // type 4 item returned earlier.
                    SubscriptionHelper.getInstance(mContext).putStringSetting("limit_second_web", resp.getData().getU());
                    if (!matched) {
                        listener.onGetData(null);
                    }
                } catch (Exception e) {
                    listener.onGetData(null);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                listener.onGetData(null);
            }
        });
    }

    /**
     * Returns only a card already built for that day, otherwise null; it never starts a load.
     */
    public BaseSubCard getSubCard(int julianDay) {
        return mSubHashMap.get(julianDay);
    }


    // 数据监听回调
    public interface OnLimitCarDataListener {
        void onGetData(BaseSubCard card);
    }

}
