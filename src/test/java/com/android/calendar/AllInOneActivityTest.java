package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hihonor.calendar.CalendarFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.view.MydayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class AllInOneActivityTest {
    /** Tapping My Day shows its fragment in place of the calendar; tapping Calendar brings the calendar back. */
    @Test
    public void tabsShowTheirFragments() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent());

        activity.findViewById(R.id.tab_myday).performClick();
        MainScreenTests.settle();
        assertTrue(activity.getCurrentFragment() instanceof MydayFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myday_content_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_content_parent).getVisibility());

        activity.findViewById(R.id.tab_calendar).performClick();
        MainScreenTests.settle();
        assertTrue(activity.getCurrentFragment() instanceof CalendarFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calendar_content_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myday_content_parent).getVisibility());
    }
}
