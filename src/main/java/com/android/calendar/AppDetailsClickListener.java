/*
 * Opens the system app-details settings screen for this app when the preference is clicked. The
 * intent is aimed at the settings package and carries a package: URI built from the host
 * activity's own package name. It is then started through the safe-start helper.
 */
package com.android.calendar;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.hihonor.calendar.common.utils.CalendarHelper2;

final class AppDetailsClickListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences owner;

    AppDetailsClickListener(GeneralPreferences generalPreferences) {
        this.owner = generalPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setPackage("com.android.settings");
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        StringBuilder sb = new StringBuilder("package:");
        GeneralPreferences generalPreferences = this.owner;
        sb.append(GeneralPreferences.getHostActivity(generalPreferences).getPackageName());
        intent.setData(Uri.parse(sb.toString()));
        CalendarHelper2.startActivitySafely(GeneralPreferences.getHostActivity(generalPreferences), "GeneralPreferences", intent);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
