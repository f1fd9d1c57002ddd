/*
 * Decides which festival decoration, if any, the month view shows for a day, using two static
 * tables keyed by yyyyMMdd strings. getFestivalIcon and getFestivalBg run the same gates in the
 * same order: the decoration preference, restricted mode, China region and the holiday-icon
 * switch. Only after every gate passes do they format the CalendarTime into a key and look it up;
 * they answer -1 when a gate fails or no entry exists. isInFestivalTimeRange tests a day against
 * the earliest and latest keys of both tables. startHolidayInfo opens holiday details for an event
 * whose title matches a known holiday.
 */
package com.android.calendar.hap.subscription.holidays;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.CalendarController;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ModeUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.utils.HolidayInfoHelper;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class MonthFestivalCardConfig {
    /**
     * Keys into the per-day maps of SOLAR_FESTIVALS, passed as the str argument of
     * getFestivalIcon; under ICON_NUM_KEY the stored value is a count, not a drawable id.
     */
    public static final String ICON_KEY = "icon";
    public static final String ICON_ANIM_KEY = "icon_anim";
    public static final String PHONE_ITEM_ICON_KEY = "phone";
    public static final String PAD_ITEM_ICON_KEY = "pad";
    public static final String ICON_NUM_KEY = "icon_num";
    private static final String TAG = "FestivalConfig";
    /**
     * Preference read with a default of true, so the decoration shows until the user turns it off;
     * it is read only where the decoration setting is supported.
     */
    public static final String SHOW_FESTIVAL_ICON_SP_KEY = "preferences_shows_festival_decoration";
    public static final int ICON_ANIM_DURATION = 5000;
    public static final int ICON_ANIM_DELAY = 100;

    /**
     * Per-day decoration table: each inner map holds drawable ids plus an icon count. Only the
     * first two days carry phone and pad item icons, so asking getFestivalIcon for those keys on a
     * later day yields -1.
     */
    private static final Map<String, Map<String, Integer>> SOLAR_FESTIVALS = new HashMap<String, Map<String, Integer>>() {
            {
                put("20260216", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                            put(PHONE_ITEM_ICON_KEY, R.drawable.month_lunar_new_year_phone);
                            put(PAD_ITEM_ICON_KEY, R.drawable.month_lunar_new_year_pad);
                        }
                    });
                put("20260217", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                            put(PHONE_ITEM_ICON_KEY, R.drawable.month_spring_festival_phone);
                            put(PAD_ITEM_ICON_KEY, R.drawable.month_spring_festival_pad);
                        }
                    });
                put("20260218", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
                put("20260219", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
                put("20260220", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
                put("20260221", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
                put("20260222", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
                put("20260223", new HashMap<String, Integer>() {
                        {
                            put(ICON_KEY, R.drawable.month_spring_festival_main_icon);
                            put(ICON_ANIM_KEY, R.drawable.month_firecracker_animation);
                            put(ICON_NUM_KEY, 2);
                        }
                    });
            }
        };


    /**
     * Background table that starts six days before the first SOLAR_FESTIVALS key and ends on the
     * same last key, with every day mapped to one drawable; its span therefore sets both bounds of
     * getMaxFestivalTimeRange.
     */
    private static final Map<String, Integer> FESTIVALS_BG = new HashMap<String, Integer>() {
            {
                put("20260210", R.drawable.all_in_one_bg);
                put("20260211", R.drawable.all_in_one_bg);
                put("20260212", R.drawable.all_in_one_bg);
                put("20260213", R.drawable.all_in_one_bg);
                put("20260214", R.drawable.all_in_one_bg);
                put("20260215", R.drawable.all_in_one_bg);
                put("20260216", R.drawable.all_in_one_bg);
                put("20260217", R.drawable.all_in_one_bg);
                put("20260218", R.drawable.all_in_one_bg);
                put("20260219", R.drawable.all_in_one_bg);
                put("20260220", R.drawable.all_in_one_bg);
                put("20260221", R.drawable.all_in_one_bg);
                put("20260222", R.drawable.all_in_one_bg);
                put("20260223", R.drawable.all_in_one_bg);
            }
        };

    /**
     * Returns the value stored under str for the day of time: a drawable id, or the icon count for
     * ICON_NUM_KEY, or -1 when hidden or absent.
     */
    public static Integer getFestivalIcon(CalendarTime time, String str) {
        // When the decoration setting is supported, the user preference decides; when it is not,
        // isHideFestivalIcon below applies the subscription switch instead, so exactly one of the
        // two switches takes effect.
        if (CalendarUtils.isDecorationSettingSupported(CalendarUtils.getAppContext())
                && !CommonUtils.getBooleanPreference(CalendarUtils.getAppContext(), SHOW_FESTIVAL_ICON_SP_KEY, true)) {
            return -1;
        }

        if (ModeUtils.isRestrictedMode()) {
            return -1;
        }

        if (!CommonUtils.isChinaRegion()) {
            return -1;
        }

        if (isHideFestivalIcon()) {
            return -1;
        }
        String currentDateStr = getCurrentDateStr("yyyyMMdd", time);
        if (SOLAR_FESTIVALS.containsKey(currentDateStr)) {
            Map<String, Integer> map = SOLAR_FESTIVALS.get(currentDateStr);
            // A day can be listed without the requested key, for example the phone icon on a later
            // day, and that case also falls through to -1.
            if (map != null && map.containsKey(str)) {
                return map.get(str);
            }
        }
        return -1;
    }

    /**
     * if close the switch, cannot show festival animation
     */
    private static boolean isHideFestivalIcon() {
        // True only when the decoration setting is unsupported and the holiday-icon switch is off;
        // whenever the setting is supported this is false, because the callers have already
        // checked the preference.
        return !CalendarUtils.isDecorationSettingSupported(CalendarUtils.getAppContext())
                && !SubscriptionUtils.isShowHolidayIcon(CalendarUtils.getAppContext());
    }

    /**
     * Applies none of the display gates, so it can be true while getFestivalIcon and getFestivalBg
     * still return -1.
     */
    public static boolean isInFestivalTimeRange(CalendarTime time) {
        String[] maxFestivalTimeRange = getMaxFestivalTimeRange();
        if (maxFestivalTimeRange == null) {
            return false;
        }
        String currentDateStr = getCurrentDateStr("yyyyMMdd", time);
        String str = maxFestivalTimeRange[0];
        String str2 = maxFestivalTimeRange[1];
        // Plain string comparison works because every key and the formatted day are eight
        // zero-padded digits, so lexical order equals date order; both bounds are inclusive.
        if (currentDateStr.compareTo(str) < 0 || currentDateStr.compareTo(str2) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared; it uses the
     * JVM default time zone and a fixed locale, so the result does not depend on the user's
     * locale.
     */
    public static String getCurrentDateStr(String str, CalendarTime time) {
        return new SimpleDateFormat(str, Locale.CHINA).format(new Date(time.toMillis()));
    }

    /**
     * Merges the keys of both tables into a TreeSet, which sorts strings in natural order; the
     * first element is the minimum, and the loop walks to the last element to get the maximum.
     */
    public static String[] getMaxFestivalTimeRange() {
        TreeSet treeSet = new TreeSet();
        treeSet.addAll(SOLAR_FESTIVALS.keySet());
        treeSet.addAll(FESTIVALS_BG.keySet());
        if (treeSet.isEmpty()) {
            return null;
        }
        String str = (String) treeSet.iterator().next();
        Iterator it = treeSet.iterator();
        String str2 = str;
        while (it.hasNext()) {
            str2 = (String) it.next();
        }
        return new String[]{str, str2};
    }

    /**
     * Same gates as getFestivalIcon, then a lookup in FESTIVALS_BG; any day in its span gets the
     * shared background drawable, and other days get -1.
     */
    public static Integer getFestivalBg(CalendarTime time) {
        if (CalendarUtils.isDecorationSettingSupported(CalendarUtils.getAppContext())
                && !CommonUtils.getBooleanPreference(CalendarUtils.getAppContext(), SHOW_FESTIVAL_ICON_SP_KEY, true)) {
            return -1;
        }

        if (ModeUtils.isRestrictedMode()) {
            return -1;
        }

        if (!CommonUtils.isChinaRegion()) {
            return -1;
        }

        if (isHideFestivalIcon()) {
            return -1;
        }
        String currentDateStr = getCurrentDateStr("yyyyMMdd", time);
        return FESTIVALS_BG.containsKey(currentDateStr) ?
                FESTIVALS_BG.get(currentDateStr) : -1;
    }

    /**
     * The flag z chooses the rule. When z is false, an empty country counts as CN and only a CN
     * event, in any case, qualifies; when true, the country is ignored and the holiday-icon switch
     * must be on. Example: z false with country null becomes CN and proceeds, while country US
     * returns false at once.
     */
    public static boolean startHolidayInfo(Event event, Context context, boolean z) {
        String country = event.getCountry();
        String str = !z && TextUtils.isEmpty(country) ? "CN" : country;

        if ((!z && "CN".equalsIgnoreCase(str)) ||
                (z && SubscriptionUtils.isShowHolidayIcon(context))) {
            HolidayEntity holidayEntity = HolidayInfoHelper.getInstance(context).
                findHolidayByTitle(event.getTitle());
            // True is returned only when a holiday matches the event title; the saved controller
            // data is cleared before the detail screen starts.
            if (holidayEntity != null) {
                CalendarController.setSaveDataValue(null);
                HolidayInfoHelper.getInstance(context).
                    startHolidayDetail(context, holidayEntity, event.getSelectMillis(), event.getPosition());
                return true;
            }
        }
        return false;
    }
}
