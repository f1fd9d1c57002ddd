/*
 * Supplies the constellation card for a selected calendar day through a process-wide singleton,
 * trying four sources in turn: an in-memory map keyed by Julian day, a list read from bundled
 * assets, a database cache, and an HTTP request. Each result reaches the caller through
 * OnConstellationDataListener, where null means no data. The map, the assets list and the
 * remembered constellation index are shared state, and a change of the configured index resets
 * them. Network results are written to the database, and the matching day is put in the map, so
 * later requests for that day are answered from memory.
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
import com.hihonor.calendar.subscription.bean.ConstellationDateEntity;
import com.hihonor.calendar.subscription.bean.ConstellationEntity;
import com.hihonor.calendar.subscription.bean.ConstellationRespEntity;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.card.ConstellationCard;
import com.hihonor.calendar.subscription.db.ConstellationCacheDbHelper;
import com.hihonor.calendar.subscription.report.SubReportHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConstellationHelper {
    private static final String TAG = "ConstellationHelper";

    private static final String CONSTELLATION = "constellation";

    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";

    /**
     * Created lazily by getInstance with double-checked locking; only the first caller's context
     * is used.
     */
    private static ConstellationHelper sInstance;
    private Context mContext;
    /**
     * Index the cached data belongs to; it is compared with the configured index on each request
     * so that a change clears the caches, and -1 means no constellation was chosen.
     */
    private int mConstellationIndex;
    /**
     * Entries read from assets for the current index; getLocalData picks from it by position, one
     * entry per day.
     */
    private List<ConstellationEntity> mLocalList;
    /**
     * Cards keyed by Julian day, holding cards for the current index only because an index change
     * clears it.
     */
    private HashMap<Integer, BaseSubCard> mSubHashMap = new HashMap<>();

    /**
     * A null context falls back to Utils.getAppContext(); otherwise the application context is
     * kept instead of the passed one.
     */
    private ConstellationHelper(Context context) {
        if (context == null) {
            mContext = Utils.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Later calls return the existing instance whatever context they pass.
     */
    public static ConstellationHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConstellationHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConstellationHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Emptying mLocalList makes the next getLocalData reload the assets for the current index.
     */
    public void clearCache() {
        if (mSubHashMap != null) {
            mSubHashMap.clear();
        }
        if (mLocalList != null) {
            mLocalList.clear();
        }
    }

    /**
     * Answers through the listener, either before returning or later from the HTTP callback; it
     * gets null when the subscription is off, no source has data, or an exception occurs.
     */
    public void getConstellationSubData(CustTime selectTime, OnConstellationDataListener listener) {
        boolean isBooked = SubscriptionHelper.getInstance(mContext)
                .getSettingBoolean(CONSTELLATION, false);
        // When unsubscribed, the cached cards are dropped so that a later subscription does not
        // show stale ones.
        if (!isBooked) {
            mSubHashMap.clear();
            listener.onGetData(null);
            return;
        }
        final int configIndex =
                SubscriptionHelper.getInstance(mContext).getSettingInt(-1, "constellation_index");
        // The map and the assets list are keyed by day only, so they must be discarded when the
        // chosen constellation changes.
        if (mConstellationIndex != configIndex) {
            //清除本地缓存
            clearCache();
        }
        ConstellationCard card = new ConstellationCard(mContext);
        card.setCardOrder(2);
        card.setJulianDay(selectTime.getJulianDay());
        card.setConstellationIndex(configIndex);

        // With no selection (-1), data is still fetched for index 0, but the card records that the
        // user has not chosen.
        int index = 0;
        if (configIndex != -1) {
            mConstellationIndex = configIndex;
            index = configIndex;
            card.setUserHasSelected(true);
        } else {
            card.setUserHasSelected(false);
            mConstellationIndex = -1;
        }
        int day = selectTime.getJulianDay();

        // A cache hit hands back the already built card; the other branches fill the new card
        // prepared above.
        BaseSubCard baseSubCard = mSubHashMap.get(day);
        if (baseSubCard != null) {
            listener.onGetData(baseSubCard);
            SubReportHelper.getInstance()
                    .reportCardRequest(mContext, 5, day, 1);
            return;
        }

        try {
            // Sources are tried in the order assets, database, network; the last argument to
            // reportCardRequest is 1 for memory, 0 for assets, 2 for database and 3 for network.
            ConstellationEntity constellationEntity =
                    getLocalData(selectTime.getTimeInMillis(), index);
            if (constellationEntity != null) {
                constellationEntity.setConstellationIndex(index);
                card.setEntity(constellationEntity);
                mSubHashMap.put(day, card);
                listener.onGetData(card);
                SubReportHelper.getInstance()
                        .reportCardRequest(mContext, 5, day, 0);
            } else {
                constellationEntity =
                        queryConstellationFromDb(selectTime.getTimeInMillis(), index);
                if (constellationEntity != null) {
                    card.setEntity(constellationEntity);
                    mSubHashMap.put(day, card);
                    listener.onGetData(card);
                    SubReportHelper.getInstance()
                            .reportCardRequest(mContext, 5, day, 2);
                } else {
                    // The network path returns before any data arrives; the listener is then
                    // called from the HTTP callback.
                    getHttpData(selectTime, index, card, listener);
                    SubReportHelper.getInstance()
                            .reportCardRequest(mContext, 5, day, 3);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getConstellationSubData", e);
            listener.onGetData(null);
        }
    }

    /**
     * Returns the assets entry covering the selected day, or null when there is no context, no
     * asset data, or the day lies outside the list's range.
     */
    private ConstellationEntity getLocalData(long selectTime, int index) {
        if (mContext == null) {
            return null;
        }
        if (mLocalList == null || mLocalList.size() == 0) {
            mLocalList = SubUtils.readConstellationFromAssets(mContext, index);
        }
        if (mLocalList == null || mLocalList.size() == 0) {
            return null;
        }
        // Converted to seconds because the range arithmetic below treats the D values of the
        // entries as seconds.
        long selectTimeSecond = (TimeUtils.convertLocalTime(selectTime) / 1000L);
        //当请求的日期在本地数据范围内，则选出对应的日期数据
        long localStart = mLocalList.get(0).getD();
        // Adding 86399 stretches the range to the last second of the final day.
        long localEnd = mLocalList.get(mLocalList.size() - 1).getD() + 86399L;
        long start = selectTimeSecond - localStart;
        long end = localEnd - selectTimeSecond;
        if (start >= 0 && end > 0) {
            // The position is whole days since the first entry: 2 days and 1 hour after localStart
            // gives start 176400 and d 2, the third entry. This relies on the list holding one
            // entry per consecutive day.
            int d = (int) (start / 86400L);
            if (d < mLocalList.size()) {
                return mLocalList.get(d);
            }
        }
        return null;
    }

    /**
     * 星座数据一次请求3天的范围
     *
     * @param selectTime start
     * @param index      star
     * @param listener   callback
     * @param card       ConstellationCard
     */
    private void getHttpData(final CustTime selectTime, int index, final ConstellationCard card,
            final OnConstellationDataListener listener) {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            listener.onGetData(null);
            return;
        }
        final long selectedMillis = selectTime.getTimeInMillis();
        // Days more than 365 days from now, in either direction, are never requested: a difference
        // of 400 days gives 400 > 365 and a null answer.
        long diff = Math.abs(selectedMillis - System.currentTimeMillis());
        long totalDays = 1000L * 60 * 60 * 24;
        if (diff / totalDays > 365) {
            listener.onGetData(null);
            return;
        }
        TimeZone timeZone = TimeZone.getTimeZone(Utils.getTimeZone(mContext, null));
        Calendar calendarEnd = Calendar.getInstance(timeZone);
        calendarEnd.setTimeInMillis(selectedMillis);
        // The end is two calendar days after the selected day in the configured time zone, so one
        // request covers three days.
        calendarEnd.add(Calendar.DAY_OF_MONTH, 2);
        long startSecond = (TimeUtils.convertLocalTime(selectedMillis) / 1000L);
        long endSecond = (TimeUtils.convertLocalTime(calendarEnd.getTimeInMillis()) / 1000L);
        Map<String, String> params = new HashMap<>();
        params.put(START_TIME, String.valueOf(startSecond));
        params.put(END_TIME, String.valueOf(endSecond));
        params.put(CONSTELLATION, String.valueOf(index));
        // Captured so that the callback stores the card under the day that was requested.
        final int julianDayIndex = selectTime.getJulianDay();
        OkHttpUtil.getInstance()
                .get(mContext.getResources().getString(R.string.constellation_api_url),
                        params, new OkHttpUtil.OnHttpCallBack() {
                            @Override
                            public void onSuccess(String responseInfo) {
                                try {
                                    ConstellationRespEntity constellationRespEntity =
                                            GsonUtil.gsonToBean(responseInfo, ConstellationRespEntity.class);
                                    ConstellationDateEntity dateEntity =
                                            constellationRespEntity.getData();
                                    boolean found = false;
                                    if (dateEntity != null) {
                                        List<ConstellationEntity> dataEntity = dateEntity.getConstellation();
                                        // Every returned day is saved to the database for later
                                        // requests, but only the one falling on the selected day
                                        // is cached in memory and delivered.
                                        for (ConstellationEntity constellationEntity : dataEntity) {
                                            ConstellationCard constellationCard =
                                                    new ConstellationCard(mContext);
                                            constellationCard.setCardOrder(2);
                                            constellationCard.setJulianDay(selectTime.getJulianDay());
                                            constellationCard.setConstellationIndex(index);
                                            constellationCard.setUserHasSelected(card.isUserHasSelected());
                                            constellationEntity.setConstellationIndex(index);
                                            // saveDataToDb skips days already stored for this
                                            // index.
                                            saveDataToDb(index, constellationEntity);
                                            long startOfDay = TimeUtils.convertTimeZoneTime(
                                                    constellationEntity.getD() * 1000L);
                                            if (TimeUtils.isSameDay(startOfDay, selectedMillis)) {
                                                constellationCard.setEntity(constellationEntity);
                                                mSubHashMap.put(julianDayIndex, constellationCard);
                                                listener.onGetData(constellationCard);
                                                found = true;
                                            }
                                        }
                                        // If no day in the response matches, the caller still gets
                                        // a null answer.
                                        if (!found) {
                                            listener.onGetData(null);
                                        }
                                    }
                                    // Stores the response's U value under constellation_second_web
                                    // after the loop; any exception from parsing up to here ends
                                    // in a null answer.
                                    SubscriptionHelper.getInstance(mContext).
                                            putStringSetting("constellation_second_web",
                                                    constellationRespEntity.getData().getU());

                                } catch (Exception e) {
                                    listener.onGetData(null);
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                listener.onGetData(null);
                            }
                        });
    }

    /**
     * Callback for getConstellationSubData; a null card means no data.
     */
    public interface OnConstellationDataListener {
        void onGetData(BaseSubCard baseSubCard);
    }

    /**
     * Inserts the entity for this index unless a row with the same con_index and date already
     * exists. Errors are logged and swallowed, so a failed save does not change the answer given
     * to the listener.
     */
    private void saveDataToDb(int index, ConstellationEntity entity) {
        try {
            entity.setServiceId("Constellation");
            String[] projection = new String[] {"date"};
            String selection = "con_index=? AND date=?";
            String[] args = new String[]{String.valueOf(index), String.valueOf(entity.getD())};
            List<ConstellationEntity> entityList = ConstellationCacheDbHelper.getInstance()
                    .query(mContext, projection, selection, args, null);
            if (entityList != null && entityList.size() > 0) {
                return;
            }
            ConstellationCacheDbHelper.getInstance().insert(mContext, entity);
        } catch (Exception e) {
            Log.e(TAG, "saveDataToDb", e);
        }
    }

    /**
     * Looks up cached rows within two days either side of selectTime, with bounds in seconds.
     * Returns the first row whose day matches the selected day, or null when none matches or an
     * error occurs.
     */
    private ConstellationEntity queryConstellationFromDb(long selectTime, int index) {
        try {
            TimeZone timeZone = TimeZone.getTimeZone(Utils.getTimeZone(mContext, null));
            Calendar calendarStart = Calendar.getInstance(timeZone);
            calendarStart.setTimeInMillis(selectTime);
            calendarStart.add(Calendar.DAY_OF_MONTH, -2);

            Calendar calendarEnd = Calendar.getInstance(timeZone);
            calendarEnd.setTimeInMillis(selectTime);
            calendarEnd.add(Calendar.DAY_OF_MONTH, 2);

            String[] projection = ConstellationCacheDbHelper.PROJECTIONS;
            String selection = "con_index=? AND date BETWEEN ? AND ?";
            String[] args = new String[]{String.valueOf(index),
                    String.valueOf(calendarStart.getTimeInMillis() / 1000L),
                    String.valueOf(calendarEnd.getTimeInMillis() / 1000L)};
            List<ConstellationEntity> entityList = ConstellationCacheDbHelper.getInstance()
                    .query(mContext, projection, selection, args, null);
            // The window spans several days, so each row is checked with isSameDay instead of
            // taking the first one returned.
            for (ConstellationEntity entity : entityList) {
                long startOfDay = TimeUtils.convertTimeZoneTime(entity.getD() * 1000L);
                if (TimeUtils.isSameDay(startOfDay, selectTime)) {
                    return entity;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryConstellationFromDb", e);
        }
        return null;
    }

    /**
     * Returns a card only if one was cached for that Julian day, otherwise null.
     */
    public BaseSubCard getSubCard(int day) {
        return mSubHashMap.get(day);
    }
}
