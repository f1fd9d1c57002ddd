package com.hihonor.calendar.task.alert.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.alert.CompleteAlarmsService;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;

import hoststubs.TaskProviderInstaller;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A due to-do reminder notifies, and over the lock screen it rings full screen. */
@RunWith(RobolectricTestRunner.class)
public class TaskNotificationReceiverTest {
    /** The provider's alarm reaches the receiver; the notification names the to-do and offers complete and snooze. */
    @Test
    public void dueReminderPostsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification shown = remind(app, false);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Buy milk"));
        assertEquals("Complete", shown.actions[0].title.toString());
        assertEquals("Snooze 5 minutes", shown.actions[1].title.toString());
        // An important to-do shows its own content view with the title.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Buy milk", ((TextView) content.findViewById(R.id.title)).getText().toString());
    }

    /** With the screen locked, an alarm-clock to-do opens the full-screen alert, which rings and completes it. */
    @Test
    public void alarmClockTodoRingsFullScreenAndCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The device's alarm sound, which the host has no media for; the ring's player comes first.
        Uri sound = Settings.System.DEFAULT_ALARM_ALERT_URI;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        NotificationChannel clock = new NotificationChannel("calendar_notification_clock_channel_id", "Alarm",
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(clock);
        // The app's start-up work may have made the channel first, silent, and a made channel keeps its sound:
        // the sound is picked on the channel itself, as in the system's channel settings.
        manager.getNotificationChannel(clock.getId()).setSound(sound, null);
        Notification shown = remind(app, true);

        Intent fullScreen = shadowOf(shown.fullScreenIntent).getSavedIntent();
        TaskLockFullScreenActivity screen =
                Robolectric.buildActivity(TaskLockFullScreenActivity.class, fullScreen).setup().get();
        assertEquals("Buy milk", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainScreenTests.waitFor(() -> !players.isEmpty());
        assertTrue(players.get(0).isPlaying());

        MainScreenTests.waitFor(() -> screen.findViewById(R.id.task_complete_tip).hasOnClickListeners());
        screen.findViewById(R.id.task_complete_tip).performClick();
        assertTrue(screen.isFinishing());
        Intent complete = shadowOf(app).getNextStartedService();
        assertEquals(CompleteAlarmsService.class.getName(), complete.getComponent().getClassName());
        assertEquals("milk", complete.getStringExtra("taskId"));
    }

    private static Notification remind(Application app, boolean alarmClock) throws Exception {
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
        task.put("importance", 2);
        task.put("has_alarm_clock", alarmClock ? 1 : 0);
        long taskId = ContentUris.parseId(resolver.insert(TasksContract.TASKS_URI, task));
        ContentValues reminder = new ContentValues();
        reminder.put("task_id", taskId);
        reminder.put("minutes", 15);
        resolver.insert(RemindersContract.REMINDERS_URI, reminder);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        alarm.operation.send();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        MainScreenTests.waitFor(() -> shadowOf(notifications).size() != 0);
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }
}
