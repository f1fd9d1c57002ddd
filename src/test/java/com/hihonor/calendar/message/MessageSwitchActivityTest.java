package com.hihonor.calendar.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.extend.MessageSwitchActivity;

import hoststubs.AwarenessSmsService;
import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowChinaDevice;
import hoststubs.ShadowJobWorkScheduler;
import hoststubs.SmsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The train switch on the message services screen decides whether train SMS become events. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is instrumented anyway): the weather card test of
// SubscriptionsActivityTest passes only as the first test of the China device's sandbox.
@Config(shadows = {ShadowChinaDevice.class, ShadowJobWorkScheduler.class},
        instrumentedPackages = "com.hihonor.calendar.message")
public class MessageSwitchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void trainSmsBecomesAnEventOnlyWhileTheTrainSwitchIsOn() throws Exception {
        ShadowJobWorkScheduler.reset();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        CalendarProviderInstaller.install();
        AwarenessSmsService awareness = installAwareness();
        CalendarHelper2.putBooleanPreference(app, "sp_key_train_calendar", false);

        MessageSwitchActivity activity = Robolectric.buildActivity(MessageSwitchActivity.class).setup().get();
        ViewGroup trainRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.column_layout_messages_list))
                .getChildAt(4);
        trainRow.findViewById(R.id.item_sub_switch).performClick();
        assertTrue(MainScreenTests.waitFor(() -> awareness.hasFence("key_train_calendar")));
        // the analysed SMS is in the inbox; its text becomes the event's description
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(SmsProvider.class, SmsProvider.AUTHORITY);
        long received = System.currentTimeMillis() - 60000L;
        String body = "G101 Beijing-Shanghai departs 08:00 tomorrow, seat 2A";
        ContentValues sms = new ContentValues();
        sms.put("address", "12306");
        sms.put("body", body);
        sms.put("date", received);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        awareness.smsAnalysed(app, "04001", train("G101"), received);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowJobWorkScheduler.runWork());
        assertTrue(MainScreenTests.waitFor(() -> countEvents("G101") == 1));
        try (Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.DESCRIPTION}, "title LIKE ?", new String[] {"%G101%"}, null)) {
            assertTrue(event.moveToFirst());
            assertEquals(body, event.getString(0));
        }

        trainRow.findViewById(R.id.item_sub_switch).performClick();
        assertTrue(MainScreenTests.waitFor(() -> !awareness.hasFence("key_train_calendar")));
        awareness.smsAnalysed(app, "04001", train("G102"), System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowJobWorkScheduler.runWork());
        assertEquals(0, countEvents("G102"));
    }

    /** Turning the appointment parser on before the app ever asked for SMS access asks for it with the system prompt. */
    @Test
    public void firstParserSwitchOnAsksForSmsAccess() throws Exception {
        PrivacyUtil.setUserAgreed(true);

        MessageSwitchActivity activity = Robolectric.buildActivity(MessageSwitchActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.column_layout_messages_list);
        ViewGroup parserRow = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        parserRow.findViewById(R.id.item_sub_switch).performClick();
        assertTrue(MainScreenTests.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null));
        assertEquals(Manifest.permission.READ_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The device's awareness service: its package, answering binds to both of its actions. */
    private AwarenessSmsService installAwareness() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.hihonor.awareness";
        shadowOf(app.getPackageManager()).installPackage(info);
        AwarenessSmsService service = new AwarenessSmsService();
        for (String action : new String[] {"com.hihonor.awareness.connect", "com.hihonor.awarenessnosigned.connect"}) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action)
                    .setPackage(info.packageName), new ComponentName(info.packageName, "Awareness"), service);
        }
        return service;
    }

    private static String train(String number) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(System.currentTimeMillis() + 86400000L);
        return "{\"noticeNo\":\"04001\",\"contentArr\":[" + item("num_train", number) + ","
                + item("depart_date_format", day) + "," + item("depart_time_format", "08:00") + ","
                + item("city_depart", "Beijing") + "," + item("city_arrive", "Shanghai") + ","
                + item("arrive_date_format", day) + "," + item("arrive_time_origin", "13:00") + "]}";
    }

    private static String item(String key, String value) {
        return "{\"itemKey\":\"" + key + "\",\"itemValue\":[\"" + value + "\"]}";
    }

    private int countEvents(String trainNumber) {
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                "title LIKE ?", new String[] {"%" + trainNumber + "%"}, null)) {
            return cursor.getCount();
        }
    }
}
