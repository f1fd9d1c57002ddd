package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.CheckBoxPreference;

import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Set;

/**
 * Choosing the weekend days in settings is stored and read back by the calendar views'
 * weekend lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekendSettingsActivityTest {
    @Test
    public void chosenWeekendIsStoredAndReadBack() {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        WeekendSettingsActivity activity = Robolectric.buildActivity(WeekendSettingsActivity.class).setup().get();

        // Leave the default (Saturday and Sunday stay ticked), then tick Friday as well.
        click(activity, "weekend_default");
        click(activity, "weekend_firday");

        assertEquals(Set.of(Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY),
                CalendarUtils.getWeekendDays(RuntimeEnvironment.getApplication()));
    }

    private static void click(WeekendSettingsActivity activity, String key) {
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference(key);
        box.setChecked(!box.isChecked());
        activity.onPreferenceTreeClick(activity.getPreferenceScreen(), box);
    }
}
