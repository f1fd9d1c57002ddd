/*
 * Decides whether the footprint card should be shown and supplies its points, read from a
 * user-profile content provider. isNeedShowFootCard checks the user agreement flag, the time the
 * user allowed the service, a stored list of excluded dates and an in-memory cache. Only then does
 * it ask isHasFootList whether any point exists since the later of midnight and that allowed time.
 * getFootList fetches the points for a range and flattens them through getProcessedList. Excluded
 * dates live in a private preference file edited by setDeleteFootprintsTimes, and
 * handleFootPrintCardData clears them together with the cache and the card.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.calendar.util.TimeUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.utils.FootprintCardHelper;
import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.calendar.myday.bean.FootResultEntity;
import com.hihonor.calendar.myday.bean.YoyoModeStateEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FootDataHelper {
    private static final String TAG = "FootDataHelper";

    /**
     * Global settings key whose value is a JSON string that getFootSwitchState parses into
     * YoyoModeStateEntity.
     */
    private static final String FOOT_ABILITY_ENABLED = "yoyo_mode_state";
    private static final String OUT_SIDE_MODE_ENABLED = "msc.yoyo.function2crowd_enable";
    private static boolean mIsSupportFoot;
    /**
     * UserProfileProvider的URI地址
     */
    private static final String PROVIDER_URI = "content://com.hihonor.brain.provider.UserProfileProvider";

    /**
     *  查询字段为云端对于“TrajectoryStayPoint”
     */
    private static final String FOOT_LABEL_NAME = "TrajectoryStayPoint";

    /**
     *  设置查询参数""traceTypeList"
     */
    private static final String QUERY_PARAM_TYPE_LIST = "traceTypeList";

    /**
     *  设置查询参数""isCheckPoint"
     */
    private static final String QUERY_PARAM_IS_CHECK = "isCheckPoint";

    /**
     *  设置查询参数"startTime"
     */
    private static final String QUERY_PARAM_START_TIME = "startTime";

    /**
     *  设置查询参数"endTime"
     */
    private static final String QUERY_PARAM_END_TIME = "endTime";
    private static final String[] FOOT_PROJECTION = {FOOT_LABEL_NAME};
    /**
     * Serialized with Gson and sent as the traceTypeList parameter of both provider queries.
     */
    private static final String[] TRACE_TYPE_LIST = {"annotPoint", "stayPoint"};
    /**
     * 表示一天有24个小时
     */
    private static final int HOUR_OF_DAY = 24;
    /**
     * Compared with the calling user id and passed to the reporter as the user.
     */
    private static final int MAIN_USER_ID = 0;
    /**
     * Cache from a date string in TimeUtils.millsToYMD form to the allow time recorded when points
     * were found that day. It lives only in memory.
     */
    private static HashMap<String, Long> mHasFootprintData = new HashMap<>();

    /**
     * 表示足迹卡片的sharedPreference名字
     */
    private static final String PREFERENCE_FOOT_CARD = "current_show_work";

    /**
     * 根据当前用户和系统属性设置是否支持足迹
     *
     * @param context 上下文
     */
    public static void setSupportFoot(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
        }
        if (UserHandleEx.myUserId() == MAIN_USER_ID) {
            mIsSupportFoot = SystemPropertiesEx.getBoolean(OUT_SIDE_MODE_ENABLED, false);
        } else {
            mIsSupportFoot = false;
        }
    }

    /**
     * 是否支持足迹
     *
     * @return 足迹能力支持状态
     */
    public static boolean isSupportFoot() {
        return false;
    }

    /**
     * Returns true only when the setting exists, parses to an entity with a non-null outside-mode
     * value, and isOpenOutSideMode reports it as on. A missing setting, JSON that parses to null,
     * or a SecurityException while reading all give false.
     */
    public static boolean getFootSwitchState(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        try {
            String footSwitchString = Settings.Global
                    .getString(context.getContentResolver(), FOOT_ABILITY_ENABLED);
            if (TextUtils.isEmpty(footSwitchString)) {
                return false;
            }

            YoyoModeStateEntity sortData = (YoyoModeStateEntity) GsonUtil.gsonToBean(
                    YoyoModeStateEntity.class, footSwitchString);

            if (sortData == null || sortData.getOutSideMode() == null) {
                return false;
            }
            return sortData.isOpenOutSideMode();
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException: " + e.getMessage());
            return false;
        }
    }

    public static boolean isHasFootList(Context context, long startTime, long endTime) {
        boolean isContainsStayPoint = false;
        if (context == null) {
            return false;
        }
        // The label is appended as a path segment, followed by four query parameters. isCheckPoint
        // is true here and false in getFootList, and this method reads only the isContainPoint
        // flag from the result.
        Uri.Builder fullUri = Uri.withAppendedPath(Uri.parse(PROVIDER_URI), FOOT_LABEL_NAME)
                .buildUpon()
                .appendQueryParameter(QUERY_PARAM_TYPE_LIST, GsonUtil.beanToJson(TRACE_TYPE_LIST))
                .appendQueryParameter(QUERY_PARAM_IS_CHECK, "true")
                .appendQueryParameter(QUERY_PARAM_START_TIME, String.valueOf(startTime))
                .appendQueryParameter(QUERY_PARAM_END_TIME, String.valueOf(endTime));

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = CommonUtils.safeQuery(resolver, fullUri.build(), FOOT_PROJECTION, null, null,
                null);
        try {
            // Only the first row's TrajectoryStayPoint column is read, as a JSON string parsed
            // into FootResultEntity. A null or empty cursor, or JSON that parses to null, leaves
            // the result false. A missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String footprintStayPointResultString = cursor.getString(cursor
                        .getColumnIndexOrThrow(FOOT_LABEL_NAME));
                FootResultEntity footResultEntity = (FootResultEntity) GsonUtil
                        .gsonToBean(FootResultEntity.class, footprintStayPointResultString);
                if (footResultEntity != null) {
                    isContainsStayPoint = footResultEntity.isContainPoint();
                }
            }
        } finally {
            // Runs on every path, including a thrown exception, so the cursor is always handed to
            // close.
            CommonUtils.close(cursor, TAG);
        }

        Log.info(TAG, "isHasFootList:" + isContainsStayPoint);
        return isContainsStayPoint;
    }

    /**
     * Returns null when context is null. When the provider returns a row, it returns the processed
     * list, which is null if the JSON parsed to null. Otherwise it returns an empty list. The
     * reporter receives 1 on a row and -1 otherwise, with the time the request began; a null
     * cursor and an empty one both count as -1.
     */
    public static List<FootEntity> getFootList(Context context, long startTime, long endTime) {
        if (context == null) {
            return null;
        }

        long requestTime = System.currentTimeMillis();
        Uri.Builder fullUri = Uri.withAppendedPath(Uri.parse(PROVIDER_URI), FOOT_LABEL_NAME)
                .buildUpon()
                .appendQueryParameter(QUERY_PARAM_TYPE_LIST, GsonUtil.beanToJson(TRACE_TYPE_LIST))
                .appendQueryParameter(QUERY_PARAM_IS_CHECK, "false")
                .appendQueryParameter(QUERY_PARAM_START_TIME, String.valueOf(startTime))
                .appendQueryParameter(QUERY_PARAM_END_TIME, String.valueOf(endTime));

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = CommonUtils.safeQuery(resolver, fullUri.build(), FOOT_PROJECTION, null, null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String footprintStayPointResultString = cursor.getString(cursor
                        .getColumnIndexOrThrow(FOOT_LABEL_NAME));
                FootResultEntity footResultEntity = (FootResultEntity) GsonUtil
                        .gsonToBean(FootResultEntity.class, footprintStayPointResultString);
                CalendarReporter.reportFootDataByCloud(MAIN_USER_ID, 1, requestTime);
                return getProcessedList(footResultEntity);
            }
            CalendarReporter.reportFootDataByCloud(MAIN_USER_ID, -1, requestTime);
        } finally {
            CommonUtils.close(cursor, TAG);
        }
        return new ArrayList<>();
    }

    /**
     * Flattens the three point groups into one list, annotated first, then stay, then move, and
     * tags each entity with its type. The parsed entities themselves are changed and added, not
     * copies. Example: 2 annotated and 3 stay points with no move points give 5 entries, annotated
     * first.
     */
    private static List<FootEntity> getProcessedList(FootResultEntity footResultEntity) {
        if (footResultEntity == null) {
            return null;
        }
        List<FootEntity> allFootList = new ArrayList<>();
        if (footResultEntity.getAnnotPoint() != null && !footResultEntity.getAnnotPoint()
                .isEmpty()) {
            Log.info(TAG, "getProcessedList annotPoint size:"
                    + footResultEntity.getAnnotPoint().size());
            for (FootEntity foot : footResultEntity.getAnnotPoint()) {
                foot.setAnnotType();
                allFootList.add(foot);
            }
        }

        if (footResultEntity.getStayPoint() != null && !footResultEntity.getStayPoint().isEmpty()) {
            Log.info(TAG, "getProcessedList stayPoint size:"
                    + footResultEntity.getStayPoint().size());
            for (FootEntity foot : footResultEntity.getStayPoint()) {
                foot.setStayType();
                allFootList.add(foot);
            }
        }

        if (footResultEntity.getMovePoint() != null && !footResultEntity.getMovePoint().isEmpty()) {
            for (FootEntity foot : footResultEntity.getMovePoint()) {
                foot.setMoveType();
                allFootList.add(foot);
            }
        }
        return allFootList;
    }

    /**
     * Cheap local checks run first and the provider is queried last. An allow time later than now,
     * or equal to it, returns false. Example: the service was allowed at 10:00 today and it is now
     * 15:00, so the check covers 10:00 to 15:00 under today's date string. If it was allowed
     * yesterday, curStartTime is today's midnight instead.
     */
    public static boolean isNeedShowFootCard(Context context) {
        if (!isSupportFoot()) {
            return false;
        }
        boolean curAgreementState = CommonUtils.getSharedPreference(context,
                "key_user_agree_new", false);
        if (!curAgreementState) {
            return false;
        }

        // 获取当前日期的0点时间
        long curMorning = getCurMorning();
        // 用户允许服务的时间
        String curPreTime = CommonUtils.getSharedPreference(context,
                "user_allow_weather_service_time", "0");
        // Throws NumberFormatException if the stored value is not a plain long. A stored "0" makes
        // the max below pick midnight.
        long allowTime = Long.parseLong(curPreTime);
        // 获取当前系统时间
        long curSystemTime = System.currentTimeMillis();
        if (curSystemTime <= allowTime) {
            return false;
        }
        long curStartTime = Math.max(allowTime, curMorning);
        // 获取排除时间
        String[] excludeFootprintsTimes = getSharedPreferenceArray(context,
                "key_footprints_exclude_date", null);
        // Exclusion compares calendar date strings, so a date in the list hides the card for that
        // whole day.
        if (excludeFootprintsTimes != null && excludeFootprintsTimes.length != 0) {
            String curMills = TimeUtils.millsToYMD(curStartTime);
            for (String excludeFootprintsTime : excludeFootprintsTimes) {
                if (TextUtils.equals(excludeFootprintsTime, curMills)) {
                    return false;
                }
            }
        }
        // 先查缓存，再查询是否有足迹数据
        if (hasFootprintData(TimeUtils.millsToYMD(curStartTime), allowTime)) {
            return true;
        }
        if (isHasFootList(context, curStartTime, curSystemTime)) {
            setHasFootprintData(TimeUtils.millsToYMD(curStartTime), allowTime);
            return true;
        }
        return false;
    }

    /**
     * 获取当天0点0分0秒的时间
     *
     * @return 返回0点0分0秒的时间戳
     */
    public static long getCurMorning() {
        // Uses the current time in the default time zone; at 15:30 it returns 00:00:00.000 of the
        // same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Setting HOUR_OF_DAY to 24 relies on the default lenient Calendar rolling over: at 15:30 on a
     * given day the result is 00:00 of the next day.
     */
    public static long getCurTimesNight() {
        // 获取第二天0点0分0秒的时间戳
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, HOUR_OF_DAY);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 取出sharepreference
     *
     * @param key          数据可以通过key取出
     * @param defaultValue 默认值
     * @return 返回存进去的数组
     */
    public static String[] getSharedPreferenceArray(Context context, String key,
            String[] defaultValue) {
        // context must be non-null here. Returns defaultValue when the key is absent, otherwise a
        // new array in the stored set's iteration order.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FOOT_CARD,
                Context.MODE_PRIVATE);
        Set<String> defaultSet = preferences.getStringSet(key, null);
        if (defaultSet != null) {
            defaultValue = defaultSet.toArray(new String[defaultSet.size()]);
        }

        return defaultValue;
    }

    /**
     * 存sharepreference
     *
     * @param key   数据可以通过key取出
     * @param value sharepreference
     */
    public static void setSharedPreference(Context context, String key, String[] value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCE_FOOT_CARD, Context.MODE_PRIVATE);
        // LinkedHashSet drops duplicates while keeping the array order. value must be non-null or
        // addAll throws, and apply writes asynchronously.
        Set<String> set = new LinkedHashSet<>();
        Collections.addAll(set, value);
        preferences.edit().putStringSet(key, set).apply();
    }

    /**
     * remove对应的key
     *
     * @param context 上下文
     * @param key     取出对应sharedpreference中存的字段
     */
    public static void removeSharedPreference(Context context, String key) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCE_FOOT_CARD, Context.MODE_PRIVATE);
        // Works on the same preference file as the getter and setter; removing an absent key
        // changes nothing.
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(key);
        editor.apply();
    }

    /**
     * Rewrites the excluded-date list. It keeps stored dates newer than midnight seven days ago,
     * then adds the date of the given millisecond time if it is not already there. Entries that
     * are empty or fail to parse are dropped along the way. With nothing stored, the list starts
     * empty.
     */
    public static void setDeleteFootprintsTimes(Context context, String time) {
        if (context == null || TextUtils.isEmpty(time)) {
            Log.warning(TAG, "context is null or timestamp is empty,return");
            return;
        }

        List<String> newExcludeFootprintsTimes = new ArrayList<>();
        String[] excludeFootprintsTimes = getSharedPreferenceArray(context,
                "key_footprints_exclude_date", null);

        if (excludeFootprintsTimes != null) {
            // 过滤7天之前的时间
            Calendar calendar = Calendar.getInstance();
            // The cutoff is midnight seven days back. after() is strict, so an entry that parses
            // to exactly that instant is dropped.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            // 设置时分秒为0
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date sevenDaysAgo = calendar.getTime();

            for (String excludeFootprintsTime : excludeFootprintsTimes) {
                if (!TextUtils.isEmpty(excludeFootprintsTime)) {
                    Date parsedDate = TimeUtils.getParseDate(excludeFootprintsTime);
                    if (parsedDate != null && parsedDate.after(sevenDaysAgo)) {
                        // 如果日期是一周内的，添加到新列表中
                        newExcludeFootprintsTimes.add(excludeFootprintsTime);
                    }
                }
            }
        }
        // BigDecimal accepts decimal or exponent forms and longValue drops any fraction, so
        // "1234.9" becomes 1234. A non-numeric string throws NumberFormatException.
        long time1 = new BigDecimal(time).longValue();
        // 获取传入时间对应的日期
        String todayTime = TimeUtils.millsToYMD(time1);
        // 将该日期添加到排除列表中
        if (!newExcludeFootprintsTimes.contains(todayTime)) {
            newExcludeFootprintsTimes.add(todayTime);
        }

        setSharedPreference(context, "key_footprints_exclude_date",
                newExcludeFootprintsTimes.toArray(new String[newExcludeFootprintsTimes.size()]));
    }

    public static void setHasFootprintData(String date, long time) {
        // Overwrites any allow time cached earlier for the same date.
        mHasFootprintData.put(date, time);
    }

    /**
     * 判断缓存中是否有指定日期且允许时间一致的足迹数据
     *
     * @param date 日期
     * @param time 用户允许服务的时间
     * @return 缓存中有匹配数据时返回true
     */
    public static boolean hasFootprintData(String date, long time) {
        // 首先检查缓存中是否有当天的记录
        if (mHasFootprintData.get(date) == null) {
            return false;
        }
        // Unboxes the cached Long and compares values, so equal times match even when they are
        // different Long objects.
        return time == mHasFootprintData.get(date);
    }

    /**
     * 清理所有数据
     */
    public static void clearHasFootprintData() {
        if (mHasFootprintData != null) {
            mHasFootprintData.clear();
        }
    }

    /**
     * Resets everything tied to the footprint card: the cache first, then the excluded dates and
     * the stored card JSON in the preference file, then the card is dismissed. context must be
     * non-null for the preference removals.
     */
    public static void handleFootPrintCardData(Context context) {
        clearHasFootprintData();
        removeSharedPreference(context, "key_footprints_exclude_date");
        removeSharedPreference(context, "footprint_card_json_data");
        FootprintCardHelper footprintCardHelper = new FootprintCardHelper(context);
        footprintCardHelper.dismissCard(context);
    }
}
