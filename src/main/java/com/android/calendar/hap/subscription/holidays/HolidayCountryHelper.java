package com.android.calendar.hap.subscription.holidays;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * Region rules of the holiday list. On the China version the mainland has two rows, "CN" and
 * "CN_CHINA"; the saved filter flag tells that "CN_CHINA" is the one chosen.
 */
public final class HolidayCountryHelper {
    private static final HolidayCountryHelper INSTANCE = new HolidayCountryHelper();

    private HolidayCountryHelper() {
    }

    public static HolidayCountryHelper getInstance() {
        return INSTANCE;
    }

    public boolean isChinaVersion() {
        return CalendarHelper2.isInChina();
    }

    public boolean isFilterChina() {
        return SubscriptionUtils.getBoolean(CalendarUtils.getAppContext(), SubscriptionUtils.KEY_HOLIDAY_FILTER_CHINA,
                false);
    }

    public void setFilterChina(boolean isFilterChina) {
        SubscriptionUtils.setBoolean(CalendarUtils.getAppContext(), SubscriptionUtils.KEY_HOLIDAY_FILTER_CHINA,
                isFilterChina);
    }
}
