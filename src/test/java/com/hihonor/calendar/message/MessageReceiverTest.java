package com.hihonor.calendar.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Job 56: the awareness service's parsed train-ticket SMS becomes a calendar event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class MessageReceiverTest {
    @Test
    public void trainTicketSmsIsStoredAsEvent() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        CalendarProviderInstaller.install();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(System.currentTimeMillis() + 86400000L);
        String result = "{\"noticeNo\":\"04001\",\"contentArr\":["
                + item("num_train", "G101") + "," + item("depart_date_format", day) + ","
                + item("depart_time_format", "08:00") + "," + item("city_depart", "Beijing") + ","
                + item("city_arrive", "Shanghai") + "," + item("arrive_date_format", day) + ","
                + item("arrive_time_origin", "13:00") + "," + item("seat_train_arr", "2A") + ","
                + item("sign_arr", "12306") + "]}";
        Bundle args = new Bundle();
        args.putLong("timestamp", System.currentTimeMillis());
        args.putString("analyze_result", result);
        Intent intent = new Intent().setClass(app, MessageReceiver.class).setPackage(app.getPackageName())
                .putExtra("awareness_fence", AwarenessFence.build("key_train_calendar", "trainNotify", args, null, null));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowJobWorkScheduler.runWork());
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            Thread.sleep(20);
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND eventLocation = ?", new String[] {"【12306】 G101 Beijing-Shanghai 2A", "Beijing"},
                    null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
    }

    private static String item(String key, String value) {
        return "{\"itemKey\":\"" + key + "\",\"itemValue\":[\"" + value + "\"]}";
    }
}
