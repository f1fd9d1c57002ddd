package com.android.calendar.hap.subscription.calendars;

import android.provider.Settings;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Customizes subscription loading from device settings. Hebrew and Japanese calendars are hidden
 * through Settings.System flags read on each call. The row with id "0001" is dropped when the
 * ro.config.remove_lunarcalendar property is set, and that property is read once at class load.
 */
public class HwCustCalendarDataLoaderImpl extends HwCustCalendarDataLoader {
    private static final boolean REMOVE_LUNARCALENDAR = SystemPropertiesEx.getBoolean(
            "ro.config.remove_lunarcalendar", false);

    public HwCustCalendarDataLoaderImpl(CalendarDataLoader calendarDataLoader) {
        super(calendarDataLoader);
    }

    @Override
    public boolean isHideHebrew(ICU4JFactory.CalandarType calendarType) {
        // Only the exact string "true" hides the calendar; an absent setting gives null, which
        // fails the equals check, so the calendar stays visible.
        if("true".equals(Settings.System.getString(CalendarUtils.getAppContext().getContentResolver(), "hn_hide_hebrew"))
                && calendarType == ICU4JFactory.CalandarType.HEBREW_CALENDAR) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isHideJapanese(ICU4JFactory.CalandarType calendarType) {
        if("true".equals(Settings.System.getString(CalendarUtils.getAppContext().getContentResolver(), "hn_hide_japanese"))
                && calendarType == ICU4JFactory.CalandarType.JAPANESE_CALENDAR) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<CalendarRowInfo> refineCalendarSubscriptionList(
            ArrayList<CalendarRowInfo> calendarDisplayList) {
        if (REMOVE_LUNARCALENDAR) {
            // The list is copied, so the caller's list is left as it is and only the returned copy
            // loses the row.
            ArrayList<CalendarRowInfo> calendarList = new ArrayList<CalendarRowInfo>(calendarDisplayList);
            Iterator<CalendarRowInfo> it = calendarList.iterator();
            while (it.hasNext()) {
                CalendarRowInfo calendarInfo = it.next();
                // Null entries are skipped, and only the first row with id "0001" is removed; for
                // example ["0000", "0001", "0002"] becomes ["0000", "0002"].
                if (calendarInfo != null && "0001".equals(calendarInfo.getId())) {
                    it.remove();
                    break;
                }
            }
            return calendarList;
        } else {
            return calendarDisplayList;
        }
    }
}
