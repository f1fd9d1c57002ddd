package com.hihonor.calendar.widget.month.small;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SmallMonthWidgetProviderTest {
    /**
     * The 2x2 month widget's update job marks the day of an event in the grid; at the least size its provider info
     * allows and on a phone's 340x340 cell, the grid's day numbers stand whole and apart, today's circle reaches no
     * other number, and the header texts stay whole.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateJobMarksTheEventDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallMonthWidgetProvider.class, R.layout.small_month_widget);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(210);
        Robolectric.setupService(CalendarMonthWidgetService.class).onStartJob(new JobParameters(null, null,
                job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        Field flags = SmallMonthBodyView.class.getDeclaredField("eventFlags");
        flags.setAccessible(true);
        int[] cells = new int[1];
        MainScreenTests.waitFor(() -> {
            Object body = widgets.getViewFor(id).findViewById(R.id.small_month_body);
            if (body instanceof SmallMonthBodyView) {
                for (boolean flag : (boolean[]) flags.get(body)) {
                    cells[0] += flag ? 1 : 0;
                }
            }
            return cells[0] > 0;
        });

        assertTrue(cells[0] >= 1);
        for (int[] size : new int[][] {hoststubs.WidgetHost.leastSize(SmallMonthWidgetProvider.class), {340, 340}}) {
            String at = size[0] + "x" + size[1] + "px: ";
            View shown = hoststubs.WidgetHost.show(widgets.getViewFor(id), size[0], size[1]);
            MainScreenTests.assertMonthGridApart(shown.findViewById(R.id.small_month_body), at);
            for (int text : new int[] {R.id.small_widget_month, R.id.small_widget_lunar}) {
                MainScreenTests.assertWhole(shown.findViewById(text), at);
            }
        }
    }
}
