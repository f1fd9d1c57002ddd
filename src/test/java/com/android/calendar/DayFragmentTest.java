package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.month.eventholder.MonthContainerFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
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
        MainScreenTests.waitFor(() -> !week.getCurrentDayView().getEvents().isEmpty());
        List<String> titles = new ArrayList<>();
        for (com.hihonor.calendar.event.Event event : week.getCurrentDayView().getEvents()) {
            titles.add(String.valueOf(event.title));
        }
        assertTrue(titles.toString(), titles.contains("Dentist"));
    }

    /** Two events that overlap (3:00 to 4:30 and 3:30 to 4:30 PM) are drawn side by side in the day view. */
    @Test
    public void overlappingEventsShowSideBySide() throws Exception {
        Calendar three = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 15, 0);
        MainScreenTests.deviceWithEvent("Review", three.getTimeInMillis());
        ContentValues longer = new ContentValues();
        longer.put(CalendarContract.Events.DTEND, three.getTimeInMillis() + 90 * 60000L);
        RuntimeEnvironment.getApplication().getContentResolver().update(CalendarContract.Events.CONTENT_URI, longer,
                CalendarContract.Events.TITLE + "=?", new String[] {"Review"});
        MainScreenTests.deviceWithEvent("Call", three.getTimeInMillis() + 30 * 60000L);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "DAY")
                .putExtra("beginTime", three.getTimeInMillis()));

        DayView day = ((DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane)).getCurrentDayView();
        MainScreenTests.waitFor(() -> day.getEvents().size() == 2);
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        Event review = day.getEvents().get(0);
        Event call = day.getEvents().get(1);
        assertEquals("Review Call", review.title + " " + call.title);
        assertTrue(review.left + "-" + review.right + " " + call.left + "-" + call.right,
                review.right <= call.left && review.right > review.left && call.right > call.left);
    }

    /**
     * Four events needing three columns: the all-day-long "Workshop" gives way to later,
     * higher-ranked events, and still reaches the "Standup" column beside it, with no empty strip
     * of a tenth of the width left between them.
     */
    @Test
    public void eventGivingWayReachesItsNeighbourColumn() throws Exception {
        Calendar eight = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 8, 0);
        long at = eight.getTimeInMillis();
        String[] titles = {"Workshop", "Standup", "Review", "Planning"};
        long[][] spans = {{0, 600}, {0, 120}, {60, 180}, {150, 600}};
        ContentValues end = new ContentValues();
        for (int i = 0; i < titles.length; i++) {
            MainScreenTests.deviceWithEvent(titles[i], at + spans[i][0] * 60000L);
            end.put(CalendarContract.Events.DTEND, at + spans[i][1] * 60000L);
            RuntimeEnvironment.getApplication().getContentResolver().update(CalendarContract.Events.CONTENT_URI, end,
                    CalendarContract.Events.TITLE + "=?", new String[] {titles[i]});
        }
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "DAY")
                .putExtra("beginTime", at));

        DayView day = ((DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane)).getCurrentDayView();
        MainScreenTests.waitFor(() -> day.getEvents().size() == 4);
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        Event workshop = null;
        Event standup = null;
        for (Event event : day.getEvents()) {
            if ("Workshop".contentEquals(event.title)) {
                workshop = event;
            } else if ("Standup".contentEquals(event.title)) {
                standup = event;
            }
        }
        String shown = workshop.left + "-" + workshop.right + " " + standup.left + "-" + standup.right;
        assertTrue(shown, workshop.right <= standup.left
                && standup.left - workshop.right < (standup.left - workshop.left) / 4);
    }

    /**
     * A tablet shows the drawer's calendar rows beside the two-pane month: its Week row puts the
     * week view in the calendar pane, and its Month row brings the month back.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void drawerWeekReplacesTheMonthView() throws Exception {
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        // The process-wide drawer state, which an earlier test in this JVM may have left open
        DrawerManager.getInstance().setExpanded(false);
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        View drawer = activity.findViewById(R.id.app_slide_layout);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_pane) instanceof MonthContainerFragment);

        TextView week = MainScreenTests.shownText(drawer, activity.getString(R.string.week_view));
        assertTrue(MainScreenTests.texts(drawer).toString(), week != null && MainScreenTests.onScreen(week));
        activity.findViewById(R.id.week_all_fl).performClick();
        MainScreenTests.settle();
        DayFragment shown = (DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        assertEquals(7, shown.getCurrentDayView().numDays);

        TextView month = MainScreenTests.shownText(drawer, activity.getString(R.string.month_view));
        assertTrue(month != null && MainScreenTests.onScreen(month));
        activity.findViewById(R.id.month_all_fl).performClick();
        MainScreenTests.settle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.calendar_pane) instanceof MonthContainerFragment);
    }
}
