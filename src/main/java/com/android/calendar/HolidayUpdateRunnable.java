/*
 * Before starting a holiday download, reads the stored display year and, when one is stored, turns
 * on the holiday display flag. The download is started in every case.
 */
package com.android.calendar;

import com.android.calendar.hap.subscription.SubscriptionUtils;

final class HolidayUpdateRunnable implements Runnable {
    final GeneralPreferences owner;

    HolidayUpdateRunnable(GeneralPreferences generalPreferences) {
        this.owner = generalPreferences;
    }

    @Override
    public final void run() {
        GeneralPreferences generalPreferences = this.owner;
        int i = SubscriptionUtils.getInt(GeneralPreferences.getHostActivity(generalPreferences), "subscription_chinese_recess_display_year", 0);
        androidx.appcompat.widget.c_2.g(i, "Holiday open try download updateYear currentYearData ", "GeneralPreferences");
        // A year of 0, the default when nothing is stored, leaves the display flag as it was.
        if (i > 0) {
            SubscriptionUtils.setBoolean(GeneralPreferences.getHostActivity(generalPreferences), "subscription_chinese_recess_display", true);
        }
        GeneralPreferences.startHolidayDownload(generalPreferences);
    }
}
