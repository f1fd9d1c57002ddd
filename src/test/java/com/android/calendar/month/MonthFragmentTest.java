package com.android.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.android.calendar.hap.subscription.SubscriptionDownloadService;
import com.android.calendar.hap.subscription.holidays.HolidayCountryListActivity;
import com.android.calendar.hap.subscription.holidays.HolidayInfoParseService;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.EditEventActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import hoststubs.IndiaCalendarApp;
import hoststubs.ShadowJobWorkScheduler;
import hoststubs.SubscriptionServer;
import taskcontract.TasksContract;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class MonthFragmentTest {
    private final SubscriptionServer server = new SubscriptionServer();

    @After
    public void stopServer() {
        server.stop();
    }

    /** The month view opens on today, names its month in the toolbar and lists today's event under the grid. */
    @Test
    public void todaysEventShowsUnderTheMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent), "Dentist");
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

    /** The month's add button, on screen over the month, opens the new-event editor. */
    @Test
    public void addButtonOpensTheNewEventEditor() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        View add = activity.findViewById(com.hihonor.calendar.R.id.hnFAB);
        assertTrue(add.isShown() && add.getHeight() > 0 && add.getGlobalVisibleRect(new Rect()));
        add.performClick();
        MainScreenTests.settle();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditEventActivity.class.getName(), editor.getComponent().getClassName());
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

        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent), "Buy milk");
        assertTrue(texts.toString(), texts.contains("Buy milk"));
    }

    /** 15 December 2026, the day the month view is opened on in the tests below. */
    private static final long DEC_15_2026 = new java.util.GregorianCalendar(2026, Calendar.DECEMBER, 15, 12, 0).getTimeInMillis();

    private static MonthView openDecember2026(AllInOneActivity[] shown) throws Exception {
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", DEC_15_2026));
        shown[0] = activity;
        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
        return month.getCurrentView().getMonthView();
    }

    /** Taps the cell at column (0 to 7) and height share row of the grid; the texts then drawn under it, once shown. */
    private static List<String> tapDay(AllInOneActivity activity, MonthView view, float column, float row,
            String shown) throws Exception {
        float x = view.getWidth() * column / 7;
        float y = view.getHeight() * row;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreenTests.settle();
        MainScreenTests.textsWith(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent), shown);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
    }

    /**
     * A tap on a day lists that day's own events under its date; a swipe to the left shows the
     * next month, whose grid takes taps across all its columns.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingSelectsTheDayAndSwipingTurnsTheMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", DEC_15_2026);
        MainScreenTests.deviceWithEvent("Haircut", DEC_15_2026 + 10 * 86400000L);
        MainScreenTests.deviceWithEvent("Ski trip", DEC_15_2026 + 36 * 86400000L);
        ContentValues task = new ContentValues();
        task.put("uuid", "tree");
        task.put("title", "Light the tree");
        task.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        task.put("due_date", new java.util.GregorianCalendar(2026, Calendar.DECEMBER, 25, 22, 30).getTimeInMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(TasksContract.TASKS_URI, task);
        AllInOneActivity[] shown = new AllInOneActivity[1];
        MonthView view = openDecember2026(shown);
        AllInOneActivity activity = shown[0];
        // Fourth row (20 to 26 December), sixth column: Friday the 25th
        List<String> texts = tapDay(activity, view, 5.5f, 0.4f, "Haircut");
        assertEquals(25, view.getTime().getMonthDay());
        assertTrue(texts.toString(), texts.containsAll(List.of("Haircut", "DECEMBER 25, 2026")));
        assertFalse(texts.toString(), texts.contains("Dentist"));
        // Its start time, and its to-do's time, read on one line; its cell's event dot sits below the day number
        assertEquals(1, MainScreenTests.shownText(activity.getWindow().getDecorView(), "12:00\u202fPM").getLineCount());
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(activity.getWindow().getDecorView(), "10:30\u202fPM") != null);
        assertEquals(1, MainScreenTests.shownText(activity.getWindow().getDecorView(), "10:30\u202fPM").getLineCount());
        List<MainScreenTests.Drawn> drawn = MainScreenTests.drawn(view);
        MainScreenTests.Drawn number = drawn.stream().filter(d -> "25".equals(d.text)).findFirst().get();
        MainScreenTests.Drawn dot = drawn.stream().filter(d -> d.text == null && Math.abs(d.x - number.x) < 2).findFirst().get();
        assertTrue(dot.y - dot.r > number.y);

        int[] at = new int[2];
        view.getLocationInWindow(at);
        float rowY = at[1] + view.getHeight() * 0.15f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 600, rowY, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 50, rowY, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 100, rowY, 0));
        MainScreenTests.settle();
        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
        MonthView next = month.getCurrentView().getMonthView();
        assertEquals(2027, next.getTime().getYear());
        assertEquals(0, next.getTime().getMonth());
        // Fourth row (17 to 23 January), fourth column: Wednesday the 20th
        texts = tapDay(activity, next, 3.5f, 0.4f, "Ski trip");
        assertEquals(20, next.getTime().getMonthDay());
        assertTrue(texts.toString(), texts.containsAll(List.of("Ski trip", "JANUARY 20, 2027")));
    }

    /**
     * An event from 23:30 to 00:30 is listed on its first day after that day's morning event, by
     * its start, and on its second day by its end.
     */
    @Test
    public void eventPastMidnightListsItsStartThenItsEnd() throws Exception {
        MainScreenTests.deviceWithEvent("Breakfast", DEC_15_2026 - 5 * 3600000L);
        MainScreenTests.deviceWithEvent("Night train", DEC_15_2026 + 11 * 3600000L + 1800000L);
        AllInOneActivity[] shown = new AllInOneActivity[1];
        MonthView view = openDecember2026(shown);
        // Third row (13 to 19 December): Tuesday the 15th, then Wednesday the 16th
        List<String> texts = tapDay(shown[0], view, 2.5f, 0.3f, "Breakfast");
        int breakfast = texts.indexOf("Breakfast");
        assertTrue(texts.toString(), breakfast >= 0 && texts.subList(breakfast, texts.size()).containsAll(List.of("Start", "Night train")));
        texts = tapDay(shown[0], view, 3.5f, 0.3f, "End");
        assertTrue(texts.toString(), texts.containsAll(List.of("End", "Night train")) && !texts.contains("Breakfast"));
    }

    /** Opened on the 17th at 20:30, the date line under the grid names the 17th. */
    @Test
    public void dateLineNamesTheDayOpenedInTheEvening() throws Exception {
        long evening = new java.util.GregorianCalendar(2026, Calendar.DECEMBER, 17, 20, 30).getTimeInMillis();
        MainScreenTests.deviceWithEvent("Dentist", evening);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", evening));

        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
        assertEquals("DECEMBER 17, 2026", MonthAllView.getDateTitleView(month.getCurrentView()).getText().toString());
    }

    /** With week numbers switched on, each row draws its week number (49 to 52, then 1). */
    @Test
    public void weekNumbersShowBesideTheRows() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", DEC_15_2026);
        CalendarHelper2.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preferences_show_week_num", true).commit();
        MonthView view = openDecember2026(new AllInOneActivity[1]);

        List<String> drawn = MainScreenTests.drawnTexts(view);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("49", "50", "51", "52")));
    }

    /** Reopened in week mode on the 15th, the month shows that week, and a tap on its Thursday picks the 17th. */
    @Test
    public void weekModeTapPicksADayOfTheShownWeek() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", DEC_15_2026);
        MainScreenTests.deviceWithEvent("Haircut", DEC_15_2026 + 2 * 86400000L);
        CalendarHelper2.putIntPreference(RuntimeEnvironment.getApplication(), 3, "preferred_monthView_mode");
        AllInOneActivity[] shown = new AllInOneActivity[1];
        MonthView view = openDecember2026(shown);

        // The week's single row is at the top of the grid
        List<String> texts = tapDay(shown[0], view, 4.5f, 0.05f, "Haircut");
        assertEquals(17, view.getTime().getMonthDay());
        assertTrue(texts.toString(), texts.contains("Haircut") && !texts.contains("Dentist"));
    }

    /** Switched to the Chinese calendar, the day cells draw their lunar days under the day numbers. */
    @Test
    public void chineseCalendarShowsLunarDaysInTheCells() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", DEC_15_2026);
        HnUtils.setSharePrefCalendarDisplayId(RuntimeEnvironment.getApplication(), "0001");
        MonthView view = openDecember2026(new AllInOneActivity[1]);

        // 10 December 2026 is the second of the eleventh lunar month, 22 December the winter solstice
        MainScreenTests.waitFor(() -> MainScreenTests.drawnTexts(view).contains("\u51ac\u81f3"));
        List<String> drawn = MainScreenTests.drawnTexts(view);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("\u521d\u4e8c", "\u51ac\u81f3")));
    }

    /**
     * With the Chinese calendar each cell holds, within its row, its day number, its lunar day
     * under the number and its event dot under that; today's circle holds all three.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chineseCalendarCellsHoldNumberLunarDayAndDot() throws Exception {
        LocalDate today = LocalDate.now();
        for (LocalDate day : List.of(today, today.getDayOfMonth() > 14 ? today.minusDays(7) : today.plusDays(7))) {
            MainScreenTests.deviceWithEvent("Dentist", day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        HnUtils.setSharePrefCalendarDisplayId(RuntimeEnvironment.getApplication(), "0001");
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        MonthView view = ((MonthFragment) activity.getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane))
                .getCurrentView().getMonthView();

        // As drawn: x, top and bottom of the day numbers' and the lunar days' glyphs, of the dots and of today's circle
        List<float[]> numbers = new ArrayList<>();
        List<float[]> lunar = new ArrayList<>();
        List<float[]> dots = new ArrayList<>();
        List<float[]> circle = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect glyphs = new Rect();
                paint.getTextBounds(text, 0, text.length(), glyphs);
                (text.matches("\\d+") ? numbers : lunar).add(new float[] {x, y + glyphs.top, y + glyphs.bottom});
            }

            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) {
                    dots.add(new float[] {x, y - r, y + r});
                }
            }

            @Override
            public void drawOval(float left, float top, float right, float bottom, Paint paint) {
                circle.add(new float[] {(left + right) / 2, top, bottom});
            }
        };
        MainScreenTests.waitFor(() -> {
            for (List<float[]> marks : List.of(numbers, lunar, dots, circle)) {
                marks.clear();
            }
            view.draw(canvas);
            return dots.size() >= 2 && !circle.isEmpty() && lunar.size() >= numbers.size();
        });
        float[] todays = circle.get(0);
        List<Float> column = numbers.stream().filter(n -> Math.abs(n[0] - todays[0]) < 2).map(n -> n[1]).sorted().toList();
        float rowHeight = column.get(1) - column.get(0);
        for (float[] number : numbers) {
            int row = (int) (number[1] / rowHeight);
            float[] day = lunar.stream().filter(l -> Math.abs(l[0] - number[0]) < 2 && (int) (l[1] / rowHeight) == row)
                    .findFirst().orElseThrow(() -> new AssertionError("no lunar day under " + number[1]));
            float[] dot = dots.stream().filter(d -> Math.abs(d[0] - number[0]) < 2 && (int) (d[1] / rowHeight) == row)
                    .findFirst().orElse(new float[] {number[0], day[2] + 1, day[2] + 1});
            float[] bounds = Math.abs(todays[0] - number[0]) < 2 && (int) ((todays[1] + todays[2]) / 2 / rowHeight) == row
                    ? todays : new float[] {number[0], row * rowHeight, (row + 1) * rowHeight};
            assertTrue(number[1] + ".." + number[2] + ", " + day[1] + ".." + day[2] + ", " + dot[1] + ".." + dot[2] + " in "
                    + bounds[1] + ".." + bounds[2], row * rowHeight <= bounds[1] && bounds[1] <= number[1] && number[2] < day[1]
                    && day[2] < dot[1] && dot[2] <= bounds[2] && bounds[2] <= (row + 1) * rowHeight);
        }
    }

    /**
     * With the India calendar app on an Indian device, the Hindu style picked from the menu of the
     * main screen opened from the launcher shows the shown day's panchang row in the month list.
     */
    @Test
    @Config(qualifiers = "en-rIN-w360dp-h640dp-xhdpi")
    public void hinduCalendarPickedFromTheMenuShowsTheDaysPanchang() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        PackageInfo indiaCalendar = new PackageInfo();
        indiaCalendar.packageName = "com.hihonor.indiacalendar";
        shadowOf(app.getPackageManager()).installPackage(indiaCalendar);
        Settings.System.putString(app.getContentResolver(), "lunar_calendar", "true");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.action.customcalendar").setPackage(indiaCalendar.packageName),
                new ComponentName(indiaCalendar.packageName, "com.hihonor.indiacalendar.CalendarService"),
                new IndiaCalendarApp());
        AllInOneActivity activity = MainScreenTests.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        shadowOf(activity).clickMenuItem(com.hihonor.calendar.R.id.india_calendar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent),
                "Dentist", "Panchang");
        assertTrue(texts.toString(), texts.containsAll(List.of("Dentist", "Panchang")));
    }

    /**
     * From an empty start, the holiday list (opened over the main screen) downloads the regions it
     * offers; a region switched on there is downloaded and parsed, and back on the month view its
     * holiday is listed on its day.
     */
    @Test
    public void holidaysOfASwitchedOnRegionShowOnTheirDay() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        android.app.Application app = RuntimeEnvironment.getApplication();
        server.start(app.getString(com.hihonor.calendar.R.string.service_cloud_url));
        server.putHolidays("DE", "BEGIN:VCALENDAR\r\nPREFERRED_LANGUAGE:en\r\nBEGIN:VEVENT\r\nDTSTART:20241003\r\n"
                + "SUMMARY:German Unity Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n", 1);
        server.putCountryList("<countries><country name=\"de\" year=\"2024\"/></countries>", 1);
        long unityDay = new java.util.GregorianCalendar(2024, Calendar.OCTOBER, 3, 12, 0).getTimeInMillis();
        MainScreenTests.deviceWithEvent("Dentist", unityDay);
        ActivityController<AllInOneActivity> screen = Robolectric.buildActivity(AllInOneActivity.class,
                new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", unityDay)).setup().visible();
        MainScreenTests.settle();
        screen.pause().stop();

        HolidayCountryListActivity regions = Robolectric.buildActivity(HolidayCountryListActivity.class).setup().get();
        ExpandableListView list = regions.findViewById(com.hihonor.calendar.R.id.holiday_country_list);
        ShadowJobWorkScheduler.runWork(SubscriptionDownloadService.class);
        MainScreenTests.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ((Switch) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(com.hihonor.calendar.R.id.switch_download)).setChecked(true);
        ShadowJobWorkScheduler.runWork(SubscriptionDownloadService.class);
        // The download runs on the service's own thread and then hands the file to the parser
        MainScreenTests.waitFor(() -> ShadowJobWorkScheduler.runWork(HolidayInfoParseService.class) > 0);
        MainScreenTests.settle();
        regions.finish();
        screen.restart().start().resume();
        // The restarted month view reloads its events and holidays off the main thread
        MainScreenTests.settle();

        List<String> texts = MainScreenTests.textsWith(screen.get().findViewById(com.hihonor.calendar.R.id.calendar_content_parent),
                "German Unity Day");
        assertTrue(texts.toString(), texts.contains("German Unity Day"));
    }
}
