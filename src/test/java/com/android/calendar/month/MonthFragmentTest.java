package com.android.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.common.utils.CalendarTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taskcontract.TasksContract;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class MonthFragmentTest {
    /** The month view opens on today, names its month in the toolbar and lists today's event under the grid. */
    @Test
    public void todaysEventShowsUnderTheMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        List<String> texts = MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("Dentist"));
        assertTrue(texts.toString(), texts.contains(android.text.format.DateUtils.formatDateTime(activity,
                System.currentTimeMillis(), 65588)));
        // Drawn as on screen (the grid's draw moves the list under its last row), the title is within the screen
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "Dentist", View.FIND_VIEWS_WITH_TEXT);
        Rect shown = new Rect();
        assertTrue(found.get(0).getGlobalVisibleRect(shown) && shown.bottom <= root.getHeight());
    }

    /** A to-do due today shows under the grid too, in its row with the check box. */
    @Test
    public void todaysTodoShowsUnderTheMonth() throws Exception {
        // The device's only event is a week ahead, so the to-do's row is the first under the grid
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 7 * 86400000L);
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        ContentValues task = new ContentValues();
        task.put("uuid", "milk");
        task.put("title", "Buy milk");
        task.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        task.put("due_date", noon.getTimeInMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(TasksContract.TASKS_URI, task);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        List<String> texts = MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("Buy milk"));
    }

    /**
     * On a Chinese-language device the month cells carry the lunar date: Spring Festival 2024 on 10
     * February, and the leap second month of 2023 beginning on 22 March.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void monthCellsShowTheLunarDate() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        assertEquals("\u6625\u8282", lunarLabelOf(activity, 2024, Calendar.FEBRUARY, 10));
        assertEquals("\u95f0\u4e8c\u6708", lunarLabelOf(activity, 2023, Calendar.MARCH, 22));
    }

    /** Goes to the day as the date picker does and reads the lunar label of its cell. */
    private static String lunarLabelOf(AllInOneActivity activity, int year, int month, int day) throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(year, month, day, 12, 0, 0);
        CalendarTime time = new CalendarTime();
        time.set(noon.getTimeInMillis());
        CalendarController.getInstance(activity).sendEvent(activity, 32L, time, null, -1L, 4);
        MainScreenTests.settle();
        List<MonthView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (MonthView view : views) {
            if (view.getTime().getYear() == year && view.getTime().getMonth() == month) {
                String[] days = MonthView.getDayLabels(view);
                for (int i = 0; i < days.length; i++) {
                    if (String.valueOf(day).equals(days[i])) {
                        return MonthView.getLunarLabels(view)[i];
                    }
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<MonthView> out) {
        if (view instanceof MonthView) {
            out.add((MonthView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
