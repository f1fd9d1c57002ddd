/*
 * Builds the driving-restriction card for a selected calendar day, fetching restriction data by
 * city over HTTP and caching it by day key. fetchEntries reads the chosen city from settings,
 * serves a cached entry at once or calls fetchLimitCarData, which requests a seven-day window
 * starting at the selected day. Each response caches entries for every day it covers, under the
 * rules in the callback, and puts a card for the selected day into entryMap. Every path ends by
 * calling callback.onComplete2, including failures and having no network.
 */
package subscription.helper;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.LruCache;

import app.json.GsonUtil;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.LimitCarDateEntity;
import com.hihonor.calendar.subscription.bean.LimitCarEntity;
import com.hihonor.calendar.subscription.bean.LimitCarRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import subscription.BaseSubCard;
import subscription.LimitCarCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LimitCarHelper extends BaseHelper {
    private static volatile LimitCarHelper instance;

    private String cityCode;

    /**
     * Holds up to 14 day entries keyed by CalendarTime day key; least recently used days are
     * dropped first.
     */
    private LruCache<Integer, LimitCarEntity> cache= new LruCache<>(14);

    private LimitCarHelper(Context context) {
        baseConstructor(context);
        // subType 7 tags this helper's requests in the reporter calls.
        subType = 7;
        // Default endpoint, used only when the config gives no data URL.
        almanacUrl = this.context.getResources().getString(R.string.limit_api_url);
    }

    public static LimitCarHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LimitCarHelper.class) {
                if (instance == null) {
                    instance = new LimitCarHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void clearCache() {
        // Drops all cached days; fetchEntries relies on clearAll for this when the city changes.
        cache.evictAll();
    }

    @Override
    public final boolean isEnabled() {
        SubscriptionHelper helper = SubscriptionHelper.getInstance(context);
        // A user setting wins; without one, the config's default subscription flag decides.
        return helper.getSettingBoolean("limit_car", SubConfigHelper.getInstance().getLimitCarConfig().isDefaultSub());
    }

    @Override
    public final void fetchEntries(CalendarTime calendarTime, DoneCallback callback, int position) {
        SubscriptionHelper helper = SubscriptionHelper.getInstance(context);
        String city = helper.getSettingString("limit_car_city", "");
        // Switching to a different city, or clearing the selection, drops cached data through
        // clearAll.
        if (!TextUtils.equals(cityCode, TextUtils.isEmpty(city) ? null : city)) {
            clearAll();
        }

        LimitCarCard card = new LimitCarCard(context);
        card.setPosition(6);
        card.setIndex(calendarTime.getDayKey());
        if (!TextUtils.isEmpty(city)) {
            // cityCode records the user's choice; with no choice it is null and the card's flag is
            // false.
            cityCode = city;
            card.setFlag(true);
        }else {
            // With no city chosen the request still goes out with "131" as the city code.
            city = "131";
            cityCode = null;
            card.setFlag(false);
        }
        try {
            LimitCarEntity entity = cache.get(calendarTime.getDayKey());
            if (null != entity) {
                card.setEntity(entity);
                ArrayList<BaseSubCard> entities = new ArrayList<>();
                entities.add(card);
                // A cache hit stores the card under the position argument and completes at once;
                // the reporter gets code 2 for a hit and code 3 for a fetch.
                entryMap.put(position, entities);
                callback.onComplete2();
                SubscriptionReporter.getInstance().reportDateRequest(context, subType, position, 2);
            } else {
                //缓存不存在，重新获取
                final String currentCity = city;
                fetchLimitCarData(calendarTime, currentCity, card, callback);
                SubscriptionReporter.getInstance().reportDateRequest(context, subType, position, 3);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("LimitCarHelper", "getConstellationSubData", e);
            // Any exception still completes the callback, so the caller is not left waiting.
            callback.onComplete2();
        }
    }

    @Override
    public final boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getLimitCarConfig().getType();
        // True only when the configured type is exactly "limit".
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "limit");
    }

    private void fetchLimitCarData(CalendarTime calendarTime, String city, LimitCarCard card, DoneCallback callback) {
        boolean networkAvailable = CalendarHelper2.isNetworkAvailable(context);
        if (!networkAvailable) {
            callback.onComplete2();
            return;
        }
        long selectDayTime = calendarTime.getTimeMillis();
        TimeZone timezone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(context, null));
        Calendar cal = Calendar.getInstance(timezone);
        cal.setTimeInMillis(selectDayTime);
        // The window is the selected day plus six days in the user's time zone; for example, a
        // selected Monday requests Monday to the following Sunday.
        cal.add(Calendar.DATE, 6);

        // Both bounds are sent as epoch seconds after TimeUtils.convertLocalTime.
        long startTime = TimeUtils.convertLocalTime(selectDayTime) / DateUtils.SECOND_IN_MILLIS;
        long endTime = TimeUtils.convertLocalTime(cal.getTimeInMillis()) / DateUtils.SECOND_IN_MILLIS;

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("start_time", String.valueOf(startTime));
        urlParams.put("end_time", String.valueOf(endTime));
        urlParams.put("city_code", city);
        urlParams.put("version", "1.0");

        final int day = calendarTime.getDayKey();
        final long currentMillis = selectDayTime;

        CalendarTime sevenDayBefore = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        sevenDayBefore.addDays(-7);

        final CalendarTime cal2 = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));

        // Requests go out only for dates after a CalendarTime moved back seven days; older dates
        // complete with no card.
        if (currentMillis > sevenDayBefore.getTimeMillis()) {

            HttpClientHelper httpClientHelper = HttpClientHelper.getInstance();

            String url = SubConfigHelper.getInstance().getLimitCarConfig().getDataUrl();
            if (TextUtils.isEmpty(url)) {
                url = almanacUrl;
            }

            httpClientHelper.httpGet(url, urlParams, new HttpClientHelper.ResultCallback() {
                @Override
                public void onFailed(Exception e) {
                    callback.onComplete2();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                    // Whole days from now to the selected day; integer division truncates, so a
                    // day 3.5 days ahead gives 3 and past days give zero or negative values.
                    final long curTimeDistance = (currentMillis - Calendar.getInstance(timezone).getTimeInMillis())
                                / DateUtils.DAY_IN_MILLIS;

                        LimitCarRespEntity entity = GsonUtil.fromJson(LimitCarRespEntity.class, content);
                        if ((entity == null) || (entity.getData() == null) || entity.getData().getDate()==null||entity.getData().getDate().isEmpty()) {
                            callback.onComplete2();
                            return;
                        }
                        LimitCarDateEntity date = entity.getData();
                        if (null != date) {
                            List<LimitCarEntity> sub = date.getDate();
                            boolean handled = false;
                            for (LimitCarEntity limitCarEntity : sub) {
                                LimitCarCard limitCarCard = new LimitCarCard(context);
                                limitCarCard.setPosition(6);
                                limitCarCard.setIndex(calendarTime.getDayKey());
                                limitCarCard.setFlag(card.getFlag());

                                limitCarEntity.setCityId(city);
                                long respTime = TimeUtils.convertTimeZoneTime(limitCarEntity.getTime() * DateUtils.SECOND_IN_MILLIS);

                                // Entries of type 3 or 4 are never cached; other entries are
                                // cached only when the selected day is at most 7 days ahead, for
                                // example 3 but not 10.
                                if ((limitCarEntity.getType() != 3) && (limitCarEntity.getType() != 4)) {
                                    if (curTimeDistance <= 7L) {
                                        cal2.setTimeInMillis(respTime);
                                        // Each entry is cached under its own day, taken from its
                                        // response time, not the selected day, so one response
                                        // fills later cache lookups.
                                        cache.put(cal2.getDayKey(),limitCarEntity);
                                    }
                                }

                                if (TimeUtils.isSameDay(respTime,currentMillis)) {
                                    limitCarCard.setEntity(limitCarEntity);
                                    // A type 4 entry on the selected day completes with no card
                                    // and returns, so entries after it are not looked at.
                                    if (limitCarEntity.getType() == 4) {
                                        callback.onComplete2();
                                        return;
                                    }
                                    ArrayList<BaseSubCard> entities = new ArrayList<>();
                                    entities.add(limitCarCard);
                                    // On this path the card is stored under the day key rather
                                    // than a position.
                                    entryMap.put(day, entities);
                                    handled = true;
                                    callback.onComplete2();
                                }
                            }
                            // Completes once more when no entry matched the selected day, so the
                            // callback always fires.
                            if (!handled) {
                                callback.onComplete2();
                            }
                        }
                    } catch (Exception e) {
                        callback.onComplete2();
                    }
                }
            });
        } else {
            callback.onComplete2();
        }
    }

}
