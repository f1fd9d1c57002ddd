package com.android.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * The provider's reminder alarm reaches AlertReceiver, AlertService posts the
 * notification and marks the alert fired; its snooze action stores a new scheduled alert, and
 * dismissing it marks the fired alert dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {
    @Test
    public void reminderAlarmPostsNotificationThenSnoozeAndDismissUpdateAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentResolver resolver = app.getContentResolver();
        long start = System.currentTimeMillis() + 10 * 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 10);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new AlertReceiver().onReceive(app, alarm);
        Intent started = shadowOf(app).getNextStartedService();
        AlertService alertService = Robolectric.buildService(AlertService.class, started).create().get();
        alertService.onHandleIntent(started);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Dentist", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CalendarAlerts.STATE_FIRED, alertState(resolver, eventId, CalendarAlerts.STATE_FIRED));

        Intent snooze = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(SnoozeAlarmsService.class, snooze).create().get().onHandleIntent(snooze);
        assertEquals(CalendarAlerts.STATE_SCHEDULED, alertState(resolver, eventId, CalendarAlerts.STATE_SCHEDULED));

        Intent dismiss = shadowOf(posted.deleteIntent).getSavedIntent();
        Robolectric.buildService(DismissAlarmsService.class, dismiss).create().get().onHandleIntent(dismiss);
        assertEquals(CalendarAlerts.STATE_DISMISSED, alertState(resolver, eventId, CalendarAlerts.STATE_DISMISSED));
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * In New York, where its midnight-UTC times fall at 19:00 the evening before, a fired reminder of today's
     * all-day event is listed all day on the reminder list that a ringing reminder opens.
     */
    @Test
    public void allDayReminderIsListedAllItsDayInNewYork() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The framework's clock (its today) reads the present, as the app's does.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            Application app = RuntimeEnvironment.getApplication();
            PrivacyUtil.setUserAgreed(true);
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            CalendarProviderInstaller.install();
            ContentResolver resolver = app.getContentResolver();
            long begin = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, "Holiday");
            event.put(CalendarContract.Events.ALL_DAY, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, begin + 86400000L);
            long eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
            ContentValues alert = new ContentValues();
            alert.put(CalendarAlerts.EVENT_ID, eventId);
            alert.put(CalendarAlerts.BEGIN, begin);
            alert.put(CalendarAlerts.END, begin + 86400000L);
            alert.put(CalendarAlerts.ALARM_TIME, begin - 15 * 3600000L);
            alert.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
            resolver.insert(CalendarAlerts.CONTENT_URI, alert);

            Intent ringing = shadowOf(AlertReceiver.createHeadUpService(app, null, 1)).getSavedIntent();
            AlertActivity list = Robolectric.buildActivity(AlertActivity.class, ringing).setup().get();
            assertTrue(MainScreenTests.textsWith(list.getWindow().getDecorView(), "Holiday").contains("Holiday"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static int alertState(ContentResolver resolver, long eventId, int state) {
        try (Cursor c = resolver.query(CalendarAlerts.CONTENT_URI, new String[] {CalendarAlerts.STATE},
                "event_id=? AND state=?", new String[] {String.valueOf(eventId), String.valueOf(state)}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
