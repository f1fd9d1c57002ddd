package com.hihonor.calendar.widget.month.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeProvider;

import com.android.calendar.MainScreenTests;
import com.android.calendar.MainScreenTests.Drawn;
import com.android.calendar.mycalendar.CalendarAppWidgetProvider;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.HnWidgetMonthView;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LargeMonthWidgetProviderTest {
    /**
     * The large month widget's update job marks the day of an event in the month grid, which the home screen draws:
     * today's dot lies inside today's filled circle, in another colour.
     */
    @Test
    public void updateJobMarksTheEventDay() throws Exception {
        monthWidgetMarksTheEventDay(LargeMonthWidgetProvider.class, R.layout.large_month_layout, 212);
    }

    /**
     * The classic month widget in small mode (less than half a phone screen high), in zh-CN, draws each cell readably:
     * no event dot touches a text or the underline of a lunar first day, which runs below its lunar day and through no
     * text, and today's number and lunar day lie within today's circle.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "zh-rCN-w360dp-h800dp-xhdpi")
    public void classicWidgetInSmallModeDrawsEachCellApart() throws Exception {
        assertCellsApart(monthWidgetMarksTheEventDay(CalendarAppWidgetProvider.class, R.layout.widget_switch_layout,
                206).findViewById(R.id.current_month), true);
    }

    /**
     * Without lunar days (English, outside China) the classic month widget in small mode, at its least size and at a
     * larger one, keeps today's number inside today's circle and each event dot in its cell, below its number.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "en-rUS-w360dp-h800dp-xhdpi")
    public void classicWidgetWithoutLunarDaysDrawsEachCellApartAtEachSize() throws Exception {
        View widget = monthWidgetMarksTheEventDay(CalendarAppWidgetProvider.class, R.layout.widget_switch_layout, 206);
        for (int[] size : new int[][] {hoststubs.WidgetHost.leastSize(CalendarAppWidgetProvider.class), {680, 680}}) {
            assertCellsApart(hoststubs.WidgetHost.show(widget, size[0], size[1]).findViewById(R.id.current_month),
                    false);
        }
    }

    /**
     * With touch exploration on, the classic month widget offers each day of its grid once, after it has been drawn
     * more than once without a new layout.
     */
    @Test
    public void classicWidgetOffersEachDayOnceToTouchExploration() throws Exception {
        AccessibilityManager a11y = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class);
        shadowOf(a11y).setEnabled(true);
        shadowOf(a11y).setTouchExplorationEnabled(true);
        View month = monthWidgetMarksTheEventDay(CalendarAppWidgetProvider.class, R.layout.widget_switch_layout, 206)
                .findViewById(R.id.current_month);
        MainScreenTests.drawn(month);
        AccessibilityNodeProvider cells = month.getAccessibilityNodeProvider();
        int count = cells.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID).getChildCount();
        Set<CharSequence> days = new HashSet<>();
        for (int i = 0; i < count; i++) {
            days.add(cells.createAccessibilityNodeInfo(i).getText());
        }
        assertTrue(count >= 28);
        assertEquals(count, days.size());
    }

    /**
     * In a right-to-left language with the week starting on Monday, the large month widget's week header shows
     * Saturday and Sunday, and only they, in the weekend colour.
     */
    @Test
    @Config(qualifiers = "ar")
    public void weekHeaderColoursTheWeekendInRightToLeft() throws Exception {
        View widget = monthWidgetMarksTheEventDay(LargeMonthWidgetProvider.class, R.layout.large_month_layout, 212);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "first_day_of_week", "2");
        Map<String, Integer> colours = new HashMap<>();
        for (Drawn label : MainScreenTests.drawn(widget.findViewById(R.id.weekView))) {
            colours.put(label.text, label.color);
        }
        int weekend = colours.get(dayName(Calendar.SATURDAY));
        assertEquals(weekend, (int) colours.get(dayName(Calendar.SUNDAY)));
        for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++) {
            assertNotEquals(weekend, (int) colours.get(dayName(day)));
        }
    }

    private static String dayName(int day) {
        return DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_MEDIUM).toUpperCase(Locale.getDefault());
    }

    /**
     * Asserts that the classic month grid, in small mode, draws each cell apart: lunar first days' underlines (drawn
     * only with lunar days) below their lunar day and through no text, today's number (and lunar day) inside today's
     * circle, and each event dot on no text or underline, inside its cell and below a text of that cell.
     */
    private static void assertCellsApart(View month, boolean lunarDays) throws Exception {
        Field mode = HnWidgetMonthView.class.getDeclaredField("widgetMode");
        mode.setAccessible(true);
        assertEquals(1, mode.get(month));
        Field cell = HnWidgetMonthView.class.getDeclaredField("cellHeight");
        cell.setAccessible(true);
        float cellHeight = (float) cell.get(month);
        List<RectF> texts = new ArrayList<>();
        List<RectF> lines = new ArrayList<>();
        List<float[]> circles = new ArrayList<>();
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect ink = new Rect();
                paint.getTextBounds(text, 0, text.length(), ink);
                RectF at = new RectF(ink);
                at.offset(paint.getTextAlign() == Paint.Align.CENTER ? x - paint.measureText(text) / 2 : x, y);
                texts.add(at);
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[] {x, y, radius});
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new RectF(startX, startY - paint.getStrokeWidth() / 2, stopX,
                        stopY + paint.getStrokeWidth() / 2));
            }
        });
        assertEquals(lunarDays, !lines.isEmpty());
        for (RectF line : lines) {
            RectF lunar = null;
            for (RectF text : texts) {
                assertFalse(text + " on underline " + line, RectF.intersects(text, line));
                if (text.left <= line.centerX() && line.centerX() <= text.right && (lunar == null
                        || Math.abs(text.centerY() - line.centerY()) < Math.abs(lunar.centerY() - line.centerY()))) {
                    lunar = text;
                }
            }
            assertTrue(lunar + " above underline " + line, lunar.bottom <= line.top);
        }
        circles.sort(Comparator.comparingDouble(circle -> -circle[2]));
        float[] today = circles.get(0);
        int held = 0;
        for (RectF text : texts) {
            if (Math.hypot(text.centerX() - today[0], text.centerY() - today[1]) < today[2]) {
                held++;
                for (float[] corner : new float[][] {{text.left, text.top}, {text.right, text.top},
                        {text.left, text.bottom}, {text.right, text.bottom}}) {
                    assertTrue(text + " in today's circle", Math.hypot(corner[0] - today[0], corner[1] - today[1])
                            <= today[2]);
                }
            }
        }
        assertEquals(lunarDays ? 2 : 1, held);
        texts.addAll(lines);
        for (float[] dot : circles.subList(1, circles.size())) {
            float top = (int) (dot[1] / cellHeight) * cellHeight;
            boolean below = false;
            for (RectF mark : texts) {
                float dx = Math.max(0, Math.max(mark.left - dot[0], dot[0] - mark.right));
                float dy = Math.max(0, Math.max(mark.top - dot[1], dot[1] - mark.bottom));
                assertTrue(mark + " under dot " + Arrays.toString(dot), Math.hypot(dx, dy) >= dot[2]);
                below |= dx == 0 && mark.top >= top && mark.bottom <= dot[1] - dot[2];
            }
            assertTrue("dot " + Arrays.toString(dot) + " below its number in its cell from " + top, below
                    && top <= dot[1] - dot[2] && dot[1] + dot[2] <= top + cellHeight);
        }
    }

    private static View monthWidgetMarksTheEventDay(Class<? extends AppWidgetProvider> provider, int layout, int jobId)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        for (int day = 0; day < 3; day++) {
            long start = LocalDate.now().plusDays(day).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, "Dentist");
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + 3600000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, ZoneId.systemDefault().getId());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider, layout);
        provider.getDeclaredConstructor().newInstance().onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(jobId);
        Robolectric.setupService(CalendarMonthWidgetService.class).onStartJob(new JobParameters(null, null,
                job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        Field flags = HnWidgetMonthView.class.getDeclaredField("eventDayFlags");
        flags.setAccessible(true);
        int[] cells = new int[1];
        MainScreenTests.waitFor(() -> {
            Object month = widgets.getViewFor(id).findViewById(R.id.current_month);
            if (month instanceof HnWidgetMonthView) {
                for (boolean flag : (boolean[]) flags.get(month)) {
                    cells[0] += flag ? 1 : 0;
                }
            }
            return cells[0] > 0;
        });

        assertTrue(cells[0] >= 1);
        View widget = hoststubs.WidgetHost.show(widgets.getViewFor(id), 680, 680);
        View month = widget.findViewById(R.id.current_month);
        List<Drawn> circles = new ArrayList<>();
        for (Drawn mark : MainScreenTests.drawn(month)) {
            if (mark.text == null) {
                circles.add(mark);
            }
        }
        circles.sort(Comparator.comparingDouble(mark -> -mark.r));
        Drawn today = circles.get(0);
        circles.sort(Comparator.comparingDouble(mark -> Math.hypot(mark.x - today.x, mark.y - today.y)));
        Drawn dot = circles.get(1);
        assertTrue(Math.hypot(dot.x - today.x, dot.y - today.y) + dot.r <= today.r && dot.color != today.color);
        return widget;
    }
}
