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

import com.android.calendar.MainScreenTests;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowJobWorkScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The awareness service's parsed SMS (train, hotel, flight) becomes or updates a calendar event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class MessageReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        CalendarProviderInstaller.install();
    }

    @Test
    public void trainTicketSmsIsStoredAsEvent() throws Exception {
        String day = day(1);
        deliver("key_train_calendar", "trainNotify", "{\"noticeNo\":\"04001\",\"contentArr\":["
                + item("num_train", "G101") + "," + item("depart_date_format", day) + ","
                + item("depart_time_format", "08:00") + "," + item("city_depart", "Beijing") + ","
                + item("city_arrive", "Shanghai") + "," + item("arrive_date_format", day) + ","
                + item("arrive_time_origin", "13:00") + "," + item("seat_train_arr", "2A") + ","
                + item("sign_arr", "12306") + "]}");

        assertEquals(1, countEvents("title = ? AND eventLocation = ?", "【12306】 G101 Beijing-Shanghai 2A", "Beijing"));
    }

    @Test
    public void cancelledHotelBookingWithoutSenderSignIsMarkedCancelled() throws Exception {
        String booking = "{\"noticeNo\":\"06001\",\"contentArr\":[{\"itemKey\":\"hotel_name\",\"itemValue\":\"Inn\"},"
                + "{\"itemKey\":\"check_in_date\",\"itemValue\":\"" + day(2) + "\"}]}";
        String title = app.getString(R.string.hotel_platform_default) + "Inn";
        deliver("key_house_calendar", "hotelNotify", booking);
        assertEquals(1, countEvents("title = ?", title));

        deliver("key_house_calendar", "hotelNotify", booking.replace("06001", "06003"));

        String cancelled = app.getString(R.string.hotel_platform_default)
                + app.getString(R.string.message_event_cancel) + "Inn";
        assertEquals(1, countEvents("title = ?", cancelled));
    }

    @Test
    public void flightCancelledAfterAChangeIsMarkedCancelled() throws Exception {
        String flight = item("flightnum", "CA1234") + "," + item("from_city_arr", "Beijing") + ","
                + item("to_city_arr", "Shanghai") + "," + item("sign_arr", "Airline");
        deliver("key_flight_calendar", "flightNotify", "{\"noticeNo\":\"01001\",\"contentArr\":[" + flight + ","
                + item("from_format_date_arr", day(1)) + "," + item("from_format_time_arr", "08:00") + ","
                + item("to_format_time_arr", "10:30") + "]}");
        assertEquals(1, countEvents("title = ?", "【Airline】 CA1234 Beijing-Shanghai"));
        String changed = "【Airline】 " + app.getString(R.string.flight_change) + "CA1234 Beijing-Shanghai";
        deliver("key_flight_calendar", "flightNotify", "{\"noticeNo\":\"01004\",\"contentArr\":[" + flight + ","
                + item("from_format_date_arr", day(1)) + "," + item("new_from_format_date_arr", day(2)) + ","
                + item("new_from_format_time_arr", "09:00") + "," + item("new_to_format_time_arr", "11:00") + "]}");
        assertEquals(1, countEvents("title = ?", changed));

        deliver("key_flight_calendar", "flightNotify", "{\"noticeNo\":\"01008\",\"contentArr\":["
                + item("flightnum", "CA1234") + "," + item("from_format_date_arr", day(2)) + "]}");

        String cancelled = "【Airline】 " + app.getString(R.string.flight_cancel) + "CA1234 Beijing-Shanghai";
        assertEquals(1, countEvents("title = ?", cancelled));
    }

    private void deliver(String fenceKey, String action, String result) throws Exception {
        Bundle args = new Bundle();
        args.putLong("timestamp", System.currentTimeMillis());
        args.putString("analyze_result", result);
        Intent intent = new Intent().setClass(app, MessageReceiver.class).setPackage(app.getPackageName())
                .putExtra("awareness_fence", AwarenessFence.build(fenceKey, action, args, null, null));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowJobWorkScheduler.runWork());
    }

    /** Events are written on pool threads, so this waits for a matching row. */
    private int countEvents(String selection, String... args) throws Exception {
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    selection, args, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        return count[0];
    }

    private static String day(int daysAhead) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(System.currentTimeMillis() + daysAhead * 86400000L);
    }

    private static String item(String key, String value) {
        return "{\"itemKey\":\"" + key + "\",\"itemValue\":[\"" + value + "\"]}";
    }

    @Test
    public void flightWithoutDestinationHasNoTrailingDashInTitle() throws Exception {
        deliver("key_flight_calendar", "flightNotify", "{\"noticeNo\":\"01001\",\"contentArr\":["
                + item("flightnum", "CA1234") + "," + item("from_city_arr", "Beijing") + ","
                + item("sign_arr", "Airline") + "," + item("from_format_date_arr", day(1)) + ","
                + item("from_format_time_arr", "08:00") + "," + item("to_format_time_arr", "10:30") + "]}");

        assertEquals(1, countEvents("title = ?", "【Airline】 CA1234 Beijing"));
    }

    @Test
    public void flightWithoutSignIsTitledWithItsAirline() throws Exception {
        deliver("key_flight_calendar", "flightNotify", "{\"noticeNo\":\"01001\",\"contentArr\":["
                + item("flightnum", "CA1234") + "," + item("companyname_arr", "国航") + ","
                + item("from_city_arr", "Beijing") + "," + item("to_city_arr", "Shanghai") + ","
                + item("from_format_date_arr", day(1)) + "," + item("from_format_time_arr", "08:00") + ","
                + item("to_format_time_arr", "10:30") + "]}");

        assertEquals(1, countEvents("title = ?", "【国航】 CA1234 Beijing-Shanghai"));
    }
}
