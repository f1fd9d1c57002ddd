package com.hihonor.calendar.widget.event.lyra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class LyraWidgetProviderTest {
    /** The cover-screen widget shows today's first event. */
    @Test
    public void coverWidgetShowsTodaysEvent() throws Exception {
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

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = 1;
        widgets.bindAppWidgetId(id, new ComponentName(app, LyraWidgetProvider.class));
        new LyraWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(SmallEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        MainScreenTests.waitFor(() -> SmallEventWidgetService.EventFactory.sModel != null && widgets.getViewFor(id) != null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = widgets.getViewFor(id).findViewById(R.id.event_title);
        assertEquals("Dentist", title.getText().toString());
        // Reloads that the inserts started finish here, not in the next test.
        MainScreenTests.settle();
    }
}
