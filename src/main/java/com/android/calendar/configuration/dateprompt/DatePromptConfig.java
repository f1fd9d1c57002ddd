/*
 * Turns a PromptConfigData into values ready to draw: four light/dark color pairs, a start icon,
 * the active start and end day numbers, and a map from day number to label text. initConfigData
 * does all of this on the instance it is given. If updatePromptConfig has not stored configData
 * first, it asks FestivalResourceManager to refresh and then reads the field again. It sets
 * dataReady, then passes the instance and callback to BackgroundTaskUtils.postMain, and
 * notifyCallback reports dataReady to a callback. The color getters read pairs that only
 * initConfigData fills, so they depend on it having reached the color step.
 */
package com.android.calendar.configuration.dateprompt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.room.e_2;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.theme.FestivalResourceManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import app.cache.UpdateNotifier;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责日期提示配置的加载和管理
 */
public final class DatePromptConfig {
    private static final String TAG = "DatePromptConfig";
    // 配置数据
    PromptConfigData configData;
    // 资源是否就绪标志
    boolean dataReady = false;
    // 日期文案Map
    private final HashMap dateLabels = new HashMap();
    // 背景色
    private ColorPair fillColors;
    // 开始图标
    Drawable startIcon;
    // 图标颜色
    private ColorPair iconColors;
    // 边框颜色
    private ColorPair strokeColors;
    // 文本颜色
    private ColorPair textColors;

    /**
     * Active range as CalendarTime day numbers; stays -1 until initConfigData parses both
     * startDate and endDate, and goes back to -1 if either fails.
     */
    private int startDay = -1;
    private int endDay = -1;

    /**
     * Smallest and largest day number among parsed label keys; the sentinels mean no label was
     * parsed. For example, keys giving 100, 105 and 102 end with min 100 and max 105.
     */
    private int minDay = Integer.MAX_VALUE;
    private int maxDay = Integer.MIN_VALUE;

    /**
     * 初始化结果回调接口
     */
    public interface InitCallback {
        /**
         * Receives dataReady, which is true only when at least one date label was parsed.
         */
        void onInitialized(boolean success);
    }

    /**
     * Private so that, outside this class, instances come only from getInstance.
     */
    private DatePromptConfig() {
    }

    /**
     * 初始化配置数据，并通过回调传递初始化结果
     *
     * @param context  上下文
     * @param callback 初始化回调
     */
    public static void initConfigData(DatePromptConfig datePromptConfig, final Context context, final InitCallback callback) {
        // Stays false on every early exit, so a null context, null resources or missing config
        // still reach the postMain call with dataReady false.
        boolean success = false;
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "initConfigData,context is null,nothing can do");
        } else if (context.getResources() == null) {
            CalendarLog.logErrorDetail(TAG, "initConfigData,resource is null,nothing can do");
        } else {
            FestivalResourceManager festivalResourceManager = FestivalResourceManager.getInstance(context);
            // The bundled icon is loaded on every call and replaces any icon set earlier through
            // updateStartIcon.
            datePromptConfig.startIcon = AppCompatResources.getDrawable(context, R.drawable.start_icon);
            // A refresh is requested only when nothing was stored through updatePromptConfig;
            // configData is then read again, and if it is still null no colors or labels are set.
            if (datePromptConfig.configData == null) {
                festivalResourceManager.refreshPromptConfig();
            }
            PromptConfigData promptConfigData = datePromptConfig.configData;
            if (promptConfigData == null) {
                CalendarLog.logInfoDetail(TAG, "not has config date");
            } else {
                PromptConfigData.ThemeConfig theme = promptConfigData.getTheme();
                // The theme is all or nothing: if any of the four ColorConfig entries is missing,
                // all four pairs come from app resources, and the dark fill uses a fixed value.
                if (theme == null || theme.getBgFillColor() == null || theme.getBgStrokeColor() == null || theme.getIconColor() == null || theme.getTextColor() == null) {
                    int strokeLight = ContextCompat.getColor(context, R.color.magic_color_9_200);
                    int fillDark = Color.parseColor("#4A1A06");
                    int fillLight = ContextCompat.getColor(context, R.color.magic_color_9_50);

                    int iconLight = ContextCompat.getColor(context, R.color.magic_color_9_900);
                    int textLight = ContextCompat.getColor(context, R.color.magic_color_9_900);

                    int strokeDark = ContextCompat.getColor(context, R.color.magic_color_9_200_dark);
                    int iconDark = ContextCompat.getColor(context, R.color.magic_color_9_800_dark);
                    int textDark = ContextCompat.getColor(context, R.color.magic_color_9_800_dark);

                    datePromptConfig.strokeColors = new ColorPair(strokeLight, strokeDark);
                    datePromptConfig.fillColors = new ColorPair(fillLight, fillDark);
                    datePromptConfig.iconColors = new ColorPair(iconLight, iconDark);
                    datePromptConfig.textColors = new ColorPair(textLight, textDark);
                } else {
                    // Each string goes through Color.parseColor, which gives one ARGB int per
                    // mode.
                    datePromptConfig.strokeColors = new ColorPair(
                            Color.parseColor(theme.getBgStrokeColor().getLight()),
                            Color.parseColor(theme.getBgStrokeColor().getDark()));
                    datePromptConfig.fillColors = new ColorPair(
                            Color.parseColor(theme.getBgFillColor().getLight()),
                            Color.parseColor(theme.getBgFillColor().getDark()));
                    datePromptConfig.iconColors = new ColorPair(
                            Color.parseColor(theme.getIconColor().getLight()),
                            Color.parseColor(theme.getIconColor().getDark()));
                    datePromptConfig.textColors = new ColorPair(
                            Color.parseColor(theme.getTextColor().getLight()),
                            Color.parseColor(theme.getTextColor().getDark()));
                }
                // Both dates use the yyyyMMdd form of BASIC_ISO_DATE; a null string makes
                // LocalDate.parse throw NullPointerException, which is why the catch includes it.
                String startDate = promptConfigData.getStartDate();
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.BASIC_ISO_DATE;
                try {
                    LocalDate start = LocalDate.parse(startDate, dateTimeFormatter);
                    datePromptConfig.startDay = CalendarTime.getDayNumber(start.getYear(), start.getMonthValue(), start.getDayOfMonth());
                    LocalDate end = LocalDate.parse(promptConfigData.getEndDate(), dateTimeFormatter);
                    datePromptConfig.endDay = CalendarTime.getDayNumber(end.getYear(), end.getMonthValue(), end.getDayOfMonth());
                    CalendarLog.logInfoDetail(TAG, " active time start " + start + " end " + end);
                } catch (DateTimeParseException | NullPointerException e) {
                    // A bad start or end sets both back to -1, so callers never see a half-set
                    // range; this does not affect success, which depends only on labels.
                    datePromptConfig.startDay = -1;
                    datePromptConfig.endDay = -1;
                    CalendarLog.logWarnDetail(TAG, "initConfigData,active time invalid:" + e.getMessage());
                }
                HashMap hashMap = datePromptConfig.dateLabels;
                // Labels and the min/max sentinels are cleared together, so a repeated call does
                // not mix old days with new ones.
                hashMap.clear();
                datePromptConfig.minDay = Integer.MAX_VALUE;
                datePromptConfig.maxDay = Integer.MIN_VALUE;
                Iterator<Map.Entry<String, List<DateContentItem>>> it = promptConfigData.getDateContents().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<DateContentItem>> next = it.next();
                    String key = next.getKey();
                    List<DateContentItem> value = next.getValue();
                    // A date with a null or empty item list is skipped and does not count toward
                    // min or max.
                    if (value != null && !value.isEmpty()) {
                        try {
                            // 日期键支持 yyyy-MM-dd 与 yyyyMMdd 两种格式
                            LocalDate date = key.contains("-") ? LocalDate.parse(key) : LocalDate.parse(key, DateTimeFormatter.BASIC_ISO_DATE);
                            // Both key forms of one date give the same day number, so a later
                            // entry in map order overwrites the earlier label; only the first
                            // item's label is kept.
                            int day = CalendarTime.getDayNumber(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
                            hashMap.put(day, value.get(0).getLabel());
                            if (day < datePromptConfig.minDay) {
                                datePromptConfig.minDay = day;
                            }
                            if (day > datePromptConfig.maxDay) {
                                datePromptConfig.maxDay = day;
                            }
                        } catch (DateTimeParseException e) {
                            // A bad key is logged and skipped, and the other dates still load.
                            CalendarLog.logWarnDetail(TAG, "initConfigData,DateTimeParseException:" + e.getMessage());
                        }
                    }
                }
                // Ready means at least one label was stored, whatever happened to the theme or
                // active-range parsing.
                success = !hashMap.isEmpty();
            }
        }
        // Written on every path, so a failed call replaces a true left by an earlier run.
        datePromptConfig.dataReady = success;
        // 回调初始化结果
        BackgroundTaskUtils.postMain(new e_2(3, datePromptConfig, callback));
    }

    /**
     * 通知初始化结果回调
     */
    public static void notifyCallback(DatePromptConfig datePromptConfig, InitCallback callback) {
        // Only delegates; the callback must be non-null because notifyInitialized calls it
        // directly.
        datePromptConfig.notifyInitialized(callback);
    }

    /**
     * 获取单例实例
     */
    public static DatePromptConfig getInstance() {
        // Created on first use; after reset, the next call builds a fresh instance with empty
        // state and dataReady false.
        if (instance == null) {
            instance = new DatePromptConfig();
        }
        return instance;
    }

    /**
     * 通知初始化结果回调
     */
    private void notifyInitialized(InitCallback callback) {
        // Reports the stored flag and runs no new check, so it reflects the latest initConfigData
        // run on this instance.
        callback.onInitialized(dataReady);
    }

    private static DatePromptConfig instance;

    /**
     * 重置单例实例
     */
    public static void reset() {
        // Drops only the shared reference; code that still holds the old object keeps its data.
        instance = null;
    }

    public final void clearConfigData() {
        // Clears only the source data: colors, labels and ranges stay, but the next initConfigData
        // requests a refresh, and the switch getters return their defaults.
        this.configData = null;
    }

    public final int getFillColor(boolean isDarkMode) {
        // Non-null only after initConfigData has reached the color step with a config; the same
        // holds for the other color getters.
        ColorPair colorPair = this.fillColors;
        return isDarkMode ? colorPair.dark : colorPair.light;
    }

    public final int getStrokeColor(boolean isDarkMode) {
        ColorPair colorPair = this.strokeColors;
        return isDarkMode ? colorPair.dark : colorPair.light;
    }

    public final Pair<Integer, Integer> getDayRange() {
        // Both sentinels are reset and set together; null means no label day was parsed.
        if (minDay == Integer.MAX_VALUE || maxDay == Integer.MIN_VALUE) {
            return null;
        }
        return new Pair<>(minDay, maxDay);
    }

    public final int getIconColor(boolean isDarkMode) {
        ColorPair colorPair = this.iconColors;
        return isDarkMode ? colorPair.dark : colorPair.light;
    }

    public final Drawable getStartIcon() {
        return this.startIcon;
    }

    public final String getDateLabel(int day) {
        // The int is boxed to Integer and matches the boxed keys that initConfigData stores; a day
        // with no label gives null.
        return (String) dateLabels.get(day);
    }

    public final int getEndDay() {
        return this.endDay;
    }

    public final int getStartDay() {
        return this.startDay;
    }

    public final String getSwitchName() {
        PromptConfigData promptConfigData = this.configData;
        if (promptConfigData != null) {
            return promptConfigData.getSwitchName();
        }
        // Without a config this returns an empty name rather than null.
        return "";
    }

    public final int getTextColor(boolean isDarkMode) {
        ColorPair colorPair = this.textColors;
        return isDarkMode ? colorPair.dark : colorPair.light;
    }

    public final boolean isSwitchDefaultOn() {
        PromptConfigData promptConfigData = this.configData;
        if (promptConfigData != null) {
            return promptConfigData.isSwitchDefaultOn();
        }
        // With no config the switch counts as on, which matches the PromptConfigData field
        // default.
        return true;
    }

    public final boolean isDataReady() {
        return dataReady;
    }

    public final void updateStartIcon(Drawable startIconDrawable) {
        // A null argument keeps the current icon, but UpdateNotifier is still called.
        if (startIconDrawable != null) {
            this.startIcon = startIconDrawable;
        }

        // Logs true when no icon is set.
        CalendarLog.logInfoDetail(TAG, "updateStartIcon iconDrawable " + (this.startIcon == null));

        UpdateNotifier.notifyIconUpdated();
    }

    public void updatePromptConfig(PromptConfigData promptConfigData) {
        // Only stores the data; nothing derived from it changes until initConfigData runs again.
        this.configData = promptConfigData;
    }

    /**
     * Two ARGB color ints, one per display mode, chosen by the isDarkMode getters.
     */
    private final static class ColorPair {
        public int light;
        public int dark;

        public ColorPair(int light, int dark) {
            this.light = light;
            this.dark = dark;
        }
    }
}
