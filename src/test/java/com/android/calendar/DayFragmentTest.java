package com.android.calendar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class DayFragmentTest {
    /** Opening the main screen on WEEK shows the seven-day view with today's event loaded into it. */
    @Test
    public void weekViewLoadsTodaysEvent() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "WEEK"));

        DayFragment week = (DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        List<String> titles = new ArrayList<>();
        for (com.hihonor.calendar.event.Event event : week.getCurrentDayView().getEvents()) {
            titles.add(String.valueOf(event.title));
        }
        assertTrue(titles.toString(), titles.contains("Dentist"));
    }

    /** Week in the side drawer while the month view shows: the week view takes the calendar pane; Month brings it back. */
    @Test
    public void drawerWeekReplacesTheMonthView() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        activity.findViewById(R.id.week_all_fl).performClick();
        MainScreenTests.settle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_pane) instanceof DayFragment);

        activity.findViewById(R.id.month_all_fl).performClick();
        MainScreenTests.settle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_pane) instanceof MonthFragment);
    }
}
