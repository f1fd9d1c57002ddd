package com.hihonor.calendar.widget.month.large;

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
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.MainScreenTests;
import com.android.calendar.MainScreenTests.Drawn;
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
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    private static void monthWidgetMarksTheEventDay(Class<? extends AppWidgetProvider> provider, int layout, int jobId)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, ZoneId.systemDefault().getId());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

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
        View month = hoststubs.WidgetHost.show(widgets.getViewFor(id), 680, 680).findViewById(R.id.current_month);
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
    }
}
