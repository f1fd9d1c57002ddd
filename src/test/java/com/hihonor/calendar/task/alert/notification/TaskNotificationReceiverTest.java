package com.hihonor.calendar.task.alert.notification;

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
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.TaskProviderInstaller;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TaskNotificationReceiverTest {
    /** A to-do whose reminder time has come: the provider's alarm reaches the receiver and a notification shows. */
    @Test
    public void dueReminderPostsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        ContentResolver resolver = app.getContentResolver();
        long due = System.currentTimeMillis() + 5 * 60000L;
        ContentValues task = new ContentValues();
        task.put("uuid", "milk");
        task.put("title", "Buy milk");
        task.put("due_date", due);
        task.put("reminder_type", 1);
        long taskId = ContentUris.parseId(resolver.insert(TasksContract.TASKS_URI, task));
        ContentValues reminder = new ContentValues();
        reminder.put("task_id", taskId);
        reminder.put("minutes", 15);
        resolver.insert(RemindersContract.REMINDERS_URI, reminder);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        alarm.operation.send();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Buy milk"));
    }
}
