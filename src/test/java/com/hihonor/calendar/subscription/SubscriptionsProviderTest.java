package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.DayFragment;
import com.android.calendar.DayView;
import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.android.calendar.hap.importexport.CalendarService;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.account.AccountColorUtils;

import com.sun.net.httpserver.HttpServer;

import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Another app subscribes the user to its iCalendar feed through the subscriptions provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {hoststubs.ShadowVendorAnimationUtils.class, ShadowJobWorkScheduler.class})
public class SubscriptionsProviderTest {
    /**
     * The feed's calendar gets the next account colour of the light theme, and the day view draws
     * the feed's event in it (not in that colour's dark-theme variant).
     */
    @Test
    public void feedEventShowsInTheDayViewInItsCalendarsColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 7 * 86400000L);
        PrivacyUtil.setAllAgreed(app, true);
        app.getSharedPreferences("subscription_settings_preferences", 0).edit()
                .putBoolean("subscription_user_agree_auto_update", true).commit();
        shadowOf(app).grantPermissions("com.hihonor.calendar.permission.READ_CALENDAR_SUBSCRIPTIONS");
        PackageInfo feedApp = new PackageInfo();
        feedApp.packageName = "com.example.feeds";
        feedApp.applicationInfo = new ApplicationInfo();
        feedApp.applicationInfo.packageName = feedApp.packageName;
        feedApp.applicationInfo.nonLocalizedLabel = "Feeds";
        shadowOf(app.getPackageManager()).installPackage(feedApp);
        ShadowJobWorkScheduler.reset();

        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        byte[] feed = ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:launch-1\r\nDTSTART:" + day
                + "T100000\r\nDTEND:" + day + "T110000\r\nSUMMARY:Launch\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feed.ics", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        try {
            String authority = "com.hihonor.calendar.subscription.subscriptionsprovider";
            try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(authority)) {
                shadowOf(client.getLocalContentProvider()).setCallingPackage(feedApp.packageName);
            }
            Bundle extras = new Bundle();
            extras.putString("icsUrl", "http://localhost:" + server.getAddress().getPort() + "/feed.ics");
            extras.putString("uid", "user-1");
            extras.putString("type", "0");
            Bundle result = app.getContentResolver().call(Uri.parse("content://" + authority),
                    "subscriptionResult", null, extras);
            assertEquals(0, result.getInt("resultCode"));
            // the feed, once downloaded, is parsed by the import job
            assertTrue(MainScreenTests.waitFor(() -> ShadowJobWorkScheduler.runWork(CalendarService.class) > 0));
        } finally {
            server.stop(0);
        }

        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "DAY"));
        DayView dayView = ((DayFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane))
                .getCurrentDayView();
        assertTrue(MainScreenTests.waitFor(() -> !dayView.getEvents().isEmpty()));
        assertEquals("Launch", dayView.getEvents().get(0).title);
        List<Integer> filled = new ArrayList<>();
        dayView.draw(new Canvas(Bitmap.createBitmap(dayView.getWidth(), dayView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                filled.add(paint.getColor() | 0xFF000000);
            }
        });
        List<Integer> accountColours = new ArrayList<>();
        for (int colour : AccountColorUtils.lightColors) {
            accountColours.add(app.getColor(colour));
        }
        assertEquals(1, filled.size());
        assertTrue("drawn in " + Integer.toHexString(filled.get(0)) + ", not one of the account colours",
                accountColours.contains(filled.get(0)));
        // Reloads that the import started finish here, not in the next test.
        MainScreenTests.settle();
    }
}
