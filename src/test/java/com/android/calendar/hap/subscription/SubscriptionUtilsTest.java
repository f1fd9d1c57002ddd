package com.android.calendar.hap.subscription;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The stored recess data of a year and the user's weekend decide which days are off. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionUtilsTest {
    /** A Saturday (3 January 2026) that the year's recess data does not list as a workday is a day off. */
    @Test
    public void aWeekendDayNotListedAsWorkdayIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionUtils.setString(app, "2026", "{\"workday\":[\"38\"],\"freeday\":[\"0\"]}");
        assertTrue(SubscriptionUtils.isFreeNotWorkDay(app, 2026, Calendar.JANUARY, 3));
    }
}
