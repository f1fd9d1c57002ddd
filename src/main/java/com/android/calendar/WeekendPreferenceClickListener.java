/*
 * Reports the click, then opens the weekend settings screen. When the settings were reached from
 * the system app settings, the intent also carries the app-settings action. The explicit class is
 * set in both cases, so the action does not change which activity starts.
 */
package com.android.calendar;

import android.content.Intent;
import android.preference.Preference;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;

final class WeekendPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences owner;

    WeekendPreferenceClickListener(GeneralPreferences generalPreferences) {
        this.owner = generalPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        CalendarReporter.reportEvent39();
        Intent intent = new Intent();
        GeneralPreferences generalPreferences = this.owner;
        if (GeneralPreferences.isFromAppSettings(generalPreferences)) {
            intent.setAction("com.android.settings.action.EXTRA_APP_SETTINGS");
        }
        intent.setClass(GeneralPreferences.getHostActivity(generalPreferences).getApplicationContext(), WeekendSettingsActivity.class);
        CalendarHelper2.startActivitySafely(GeneralPreferences.getHostActivity(generalPreferences), "GeneralPreferences", intent);
        return true;
    }
}
