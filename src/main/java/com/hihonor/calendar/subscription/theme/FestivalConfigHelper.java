/*
 * Turns a JSON array of festival details into a FestivalThemeBean and picks, from such a list, the
 * festival that has not yet ended and starts first. parseFestivalConfig wraps a non-empty
 * Gson-parsed list in a new bean. getEarliestActiveFestival filters with isEndDateNotPast, then
 * takes the minimum by start date with end date as tie-breaker. No state is kept between calls,
 * and each method builds its own Gson or SimpleDateFormat.
 */
package com.hihonor.calendar.subscription.theme;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 节日配置辅助类，负责 JSON 解析和节日选择逻辑，无 Context 依赖
 */
public final class FestivalConfigHelper {

    private static final String TAG = "FestivalConfigHelper";
    /**
     * The selection code compares these dates as plain strings, and lexical order matches calendar
     * order only because this pattern is fixed-width and starts with the year.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";

    /**
     * 解析节日配置 JSON
     * @param jsonArrayStr JSON 字符串（FestivalDetail[]数组）
     * @param caller 调用方名称，用于日志标识
     * @return 解析后的 FestivalThemeBean，解析失败返回 null
     */
    public static FestivalThemeBean parseFestivalConfig(String jsonArrayStr, String caller) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FestivalDetail objects rather than untyped maps.
            Type type = new TypeToken<List<FestivalThemeBean.FestivalDetail>>(){}.getType();
            List<FestivalThemeBean.FestivalDetail> mList = gson.fromJson(jsonArrayStr, type);

            // A null result and an empty array are both treated as failure, so a caller only ever
            // receives a bean holding at least one festival.
            if (mList != null && !mList.isEmpty()) {
                FestivalThemeBean config = new FestivalThemeBean();
                config.setFestivals(mList);
                CalendarLog.logInfo(TAG, caller + " parsed " + mList.size() + " festivals from JSON");
                return config;
            } else {
                CalendarLog.logWarn(TAG, caller.concat(" parsed empty festival list from JSON"));
                return null;
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is logged together with the raw input and
            // turned into null, the same result as an empty list.
            CalendarLog.logWarnDetail(TAG, caller + " json parse error jsonArrayStr " + jsonArrayStr + ' ' + e.getMessage());
            return null;
        }
    }

    /**
     * 检查结束日期是否未过期（当天仍算有效）
     * @param endDate 节日结束日期，格式：yyyyMMdd
     * @return 如果结束日期是今天或未来的日期返回 true，否则返回 false
     */
    public static boolean isEndDateNotPast(String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            // 获取当前日期的年月日部分（去除时间部分）
            Date currentDateOnly = sdf.parse(sdf.format(new Date()));
            Date endDateObj = sdf.parse(endDate);
            // 结束日期 >= 当前日期 即当天仍算有效
            return !endDateObj.before(currentDateOnly);
        } catch (Exception e) {
            // A null or unparsable end date ends up here and is treated as expired, so that
            // festival is never chosen as active.
            return false;
        }
    }

    /**
     * 从节日列表中选出时间窗口最早开始的活动节日
     * @param festivals 节日列表
     * @return 最早开始的活动节日，如果没有则返回null
     */
    public static FestivalThemeBean.FestivalDetail getEarliestActiveFestival(List<FestivalThemeBean.FestivalDetail> festivals) {
        if (festivals == null || festivals.isEmpty()) {
            return null;
        }
        
        // 筛选出所有活动的节日（结束日期未过期即算活动，当天有效）
        List<FestivalThemeBean.FestivalDetail> activeFestivals = new ArrayList<>();
        for (FestivalThemeBean.FestivalDetail festival : festivals) {
            if (isEndDateNotPast(festival.getThemeEndDate())) {
                activeFestivals.add(festival);
            }
        }
        
        // Null is returned both for an empty input and when every festival has ended, so callers
        // must handle the no-festival case either way.
        if (activeFestivals.isEmpty()) {
            return null;
        }
        
        // 在活动的节日中，选出时间窗口最早开始的（startDate最小）
        return activeFestivals.stream()
                .min((f1, f2) -> {
                    // 首先按开始日期排序（选择开始日期最早的）
                    int startDateComparison = f1.getThemeStartDate().compareTo(f2.getThemeStartDate());
                    // Start dates are compared as yyyyMMdd strings, so an earlier year or month
                    // sorts first. When start and end both tie, Stream.min keeps the element that
                    // comes earlier in the list.
                    if (startDateComparison != 0) {
                        return startDateComparison;
                    }
                    // 如果开始日期相同，按结束日期排序（选择结束日期更早的）
                    return f1.getThemeEndDate().compareTo(f2.getThemeEndDate());
                })
                .orElse(null);
    }
}
