package com.hihonor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.DayFragment;
import com.android.calendar.DayView;
import com.android.calendar.MainScreenTests;
import com.android.calendar.SearchActivity;
import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class CalendarFragmentTest {
    /** "Go to date" in the month view's menu: the picked date becomes the shown month and day. */
    @Test
    public void goToDateShowsThePickedMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        shadowOf(activity).clickMenuItem(R.id.goto_date);
        CustomHwDateAndTimePickerDialog picker = (CustomHwDateAndTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDateTime(2027, 4, 20, 0, 0);
        picker.findViewById(R.id.hwdateandtimepicker_dialog_positive_btn).performClick();
        MainScreenTests.settle();

        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        CalendarTime shown = month.getCurrentView().getMonthView().getTime();
        assertEquals(2027, shown.getYear());
        assertEquals(4, shown.getMonth());
        assertEquals(20, shown.getMonthDay());
    }

    /** The view switch under the toolbar shows the week, then the day, each drawing today's event. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewSwitchShowsWeekAndDayWithTheEventDrawn() throws Exception {
        // This hour's event, so it is in the part of the day the views open scrolled to
        Calendar thisHour = Calendar.getInstance();
        thisHour.set(Calendar.MINUTE, 0);
        MainScreenTests.deviceWithEvent("Dentist", thisHour.getTimeInMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        int[][] switches = {{R.id.week_radio, 7}, {R.id.day_radio, 1}};
        for (int[] radio : switches) {
            activity.findViewById(radio[0]).performClick();
            MainScreenTests.settle();
            DayView view = ((DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane))
                    .getCurrentDayView();
            MainScreenTests.waitFor(() -> !view.getEvents().isEmpty());
            assertEquals(radio[1], view.numDays);
            Event dentist = view.getEvents().get(0);
            assertEquals("Dentist", dentist.title);
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            int x = (int) ((dentist.left + dentist.right) / 2);
            int y = (int) dentist.bottom - 4;
            // The event's box is filled; the same column an hour away is the empty grid
            int away = y + view.getCellHeight() < view.getHeight() ? y + view.getCellHeight() : y - 2 * view.getCellHeight();
            assertNotEquals(drawn.getPixel(x, away), drawn.getPixel(x, y));
        }
    }

    /** Search in the calendar tab's menu opens the search screen. */
    @Test
    public void searchMenuOpensSearch() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        shadowOf(activity).clickMenuItem(R.id.search_btn);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
