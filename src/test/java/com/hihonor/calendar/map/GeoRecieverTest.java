package com.hihonor.calendar.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.calendar.MainScreenTests;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.TaskProviderInstaller;
import taskcontract.AlertsContract;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The awareness service's fence broadcast for a to-do's place posts its reminder. */
@RunWith(RobolectricTestRunner.class)
public class GeoRecieverTest {

    @Test
    public void arrivingAtTheTodosPlacePostsItsReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // On the device the calendar is a system app.
        PackageInfo calendar = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        calendar.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(calendar);
        TaskProviderInstaller.install();
        ContentValues task = new ContentValues();
        task.put("uuid", "parcel");
        task.put("title", "Collect the parcel");
        task.put("reminder_type", 2);
        task.put("reminder_data", "Post office");
        long taskId = ContentUris.parseId(app.getContentResolver().insert(TasksContract.TASKS_URI, task));
        // The place alert that the to-do screen stores with the geofence.
        ContentValues placeAlert = new ContentValues();
        placeAlert.put("task_uuid", "parcel");
        placeAlert.put("task_id", taskId);
        placeAlert.put("type", 2);
        placeAlert.put("create_time", System.currentTimeMillis());
        app.getContentResolver().insert(AlertsContract.ALERTS_URI, placeAlert);

        Intent fenceEntered = new Intent("com.hihonor.calendar.action.GEO_ALARM_TRIGGERED_AWARENESS")
                .setPackage(app.getPackageName())
                .putExtra("awareness_fence", AwarenessFence.build("parcel", "location", null, null, null));
        app.sendBroadcast(fenceEntered);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        MainScreenTests.waitFor(() -> shadowOf(notifications).size() != 0);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Collect the parcel"));
    }
}
