package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Job 65: choosing the week's first day in settings is stored and read back by the calendar's
 * week layout.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsActivityTest {
    @Test
    public void chosenWeekStartIsStoredAndReadBack() {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        CalendarSettingsActivity activity = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        ListPreference weekStart = (ListPreference) settings.findPreference("preferences_week_start_day");

        weekStart.getOnPreferenceChangeListener().onPreferenceChange(weekStart, "2");

        assertEquals(Calendar.MONDAY, CalendarUtils.getFirstDayOfWeek(RuntimeEnvironment.getApplication()));
    }
}
