// Stand-in for the UI kit lunar name helpers (vendor SDK, served by no registry).
package com.hihonor.uikit.hwlunar.utils;

import java.util.Arrays;
import java.util.List;

public final class HwLunarUtils {
    /** The twelve month names, first month first. */
    public static final String[] LUNAR_MONTH = {
        "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
    };

    /** The thirty day names, first day first. */
    public static final String[] LUNAR_DAY = {
        "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
        "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
        "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
    };

    private HwLunarUtils() {
    }

    /** The index of value in values, or 0 when it is absent. */
    public static int findIndex(String value, String[] values) {
        if (value == null || values == null) {
            return 0;
        }
        int index = Arrays.asList(values).indexOf(value);
        return Math.max(index, 0);
    }

    public static String[] listChangeGroup(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    /** The entries at index and the one after, the first two a range starting there allows. */
    public static void getTwoMinList(int index, String[] displays, String[] numbers,
            List<String> outDisplays, List<String> outNumbers) {
        for (int i = Math.max(index, 0); i < Math.min(index + 2, displays.length); i++) {
            outDisplays.add(displays[i]);
            outNumbers.add(numbers[i]);
        }
    }

    /** The entry before index and the one at it, the last two a range ending there allows. */
    public static void getTwoMaxList(int index, String[] displays, String[] numbers,
            List<String> outDisplays, List<String> outNumbers) {
        for (int i = Math.max(index - 1, 0); i <= Math.min(index, displays.length - 1); i++) {
            outDisplays.add(displays[i]);
            outNumbers.add(numbers[i]);
        }
    }

    /** The names from index to the end: a range starting at index. */
    public static String[] getMinDisplayStrings(int index, String[] names) {
        int from = Math.max(0, Math.min(index, names.length));
        return Arrays.copyOfRange(names, from, names.length);
    }

    /** The names up to index: a range ending at index. */
    public static String[] getMaxDisplayStrings(int index, String[] names) {
        int to = Math.max(0, Math.min(index + 1, names.length));
        return Arrays.copyOfRange(names, 0, to);
    }

    /** A "year_month" index entry in the year-and-month form the day table is keyed by. */
    public static String changeLunarYearMonth(String yearMonth) {
        return yearMonth == null ? null : yearMonth.replace("_", "");
    }
}
