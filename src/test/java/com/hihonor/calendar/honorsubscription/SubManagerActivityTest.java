package com.hihonor.calendar.honorsubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.android.calendar.hap.importexport.CalendarService;
import com.hihonor.calendar.PrivacyUtil;
import com.sun.net.httpserver.HttpServer;

import calendar.accounts.SubscriptionDbHelper;

import hoststubs.CalendarProviderInstaller;
import hoststubs.FileProviderCache;
import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribing to a calendar on the subscription page fetches its .ics file, makes its calendar
 * and queues the import; when the host's job scheduler runs it, the file's events land in that calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class SubManagerActivityTest {
    private static final String ICS = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
            + "BEGIN:VEVENT\r\nUID:moon-1@test\r\nDTSTAMP:20250301T000000Z\r\n"
            + "DTSTART;VALUE=DATE:20250314\r\nDTEND;VALUE=DATE:20250315\r\nSUMMARY:Full moon\r\n"
            + "END:VEVENT\r\nEND:VCALENDAR\r\n";

    @Test
    public void subscribedCalendarEventsAreImported() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        // The calendar file the subscription page links to, served on this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/moon.ics", exchange -> {
            byte[] body = ICS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SubManagerActivity activity = Robolectric.buildActivity(SubManagerActivity.class).setup().get();
            JavaScriptInterface page = (JavaScriptInterface) shadowOf(
                    (SubscriptionWebView) activity.findViewById(R.id.sub_webView)).getJavascriptInterface("aliasInHtml");
            page.onSubscriptService("moon", "phases",
                    "http://localhost:" + server.getAddress().getPort() + "/moon.ics", "Moon phases");
            shadowOf(Looper.getMainLooper()).idle();

            // The file is fetched and the subscription's calendar is made.
            File ics = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ics_file/subscription_0.ics");
            assertTrue(new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8).contains("SUMMARY:Full moon"));
            try (Cursor c = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                    "calendar_displayName = ?", new String[] {"Moon phases"}, null)) {
                assertEquals(1, c.getCount());
            }
            assertEquals(1, ShadowJobWorkScheduler.runWork(CalendarService.class));
            // The parsed events are saved through the provider on worker threads.
            int[] imported = new int[1];
            MainScreenTests.waitFor(() -> {
                try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                        "title = ?", new String[] {"Full moon"}, null)) {
                    imported[0] = c.getCount();
                }
                return imported[0] > 0;
            });
            assertEquals(1, imported[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateAfterAFailedDownloadFetchesTheFileAgain() throws Exception {
        ShadowJobWorkScheduler.reset();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        app.getSharedPreferences("subscription_settings_preferences", 0).edit()
                .putBoolean("subscription_user_agree_auto_update", true).commit();
        // The file changed three hours ago; the server fails one download of it.
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String changed = http.format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
        AtomicInteger requests = new AtomicInteger();
        AtomicInteger failAt = new AtomicInteger(-1);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/tides.ics", exchange -> {
            byte[] body = ICS.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Last-Modified", changed);
            if (requests.incrementAndGet() == failAt.get()) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            SubManagerActivity activity = Robolectric.buildActivity(SubManagerActivity.class).setup().get();
            JavaScriptInterface page = (JavaScriptInterface) shadowOf(
                    (SubscriptionWebView) activity.findViewById(R.id.sub_webView)).getJavascriptInterface("aliasInHtml");
            page.onSubscriptService("tides", "coast",
                    "http://localhost:" + server.getAddress().getPort() + "/tides.ics", "Tides");
            // Subscribed yesterday.
            MainScreenTests.waitFor(() -> !SubscriptionDbHelper.getInstance().queryByServiceId(app, "tides").isEmpty());
            ContentValues yesterday = new ContentValues();
            yesterday.put("update_time", System.currentTimeMillis() - 86400_000L);
            SubscriptionDbHelper.getInstance().update(app, yesterday, new String[] {"tides", "coast"});
            ShadowJobWorkScheduler.reset();

            // The update finds the newer file, but its download fails.
            failAt.set(requests.get() + 2);
            SubscriptionDataHelper.getInstance().updateSubscriptionEvents();
            MainScreenTests.waitFor(() -> requests.get() >= failAt.get());
            MainScreenTests.settle();

            // The next update fetches it again and its events land.
            failAt.set(-1);
            SubscriptionDataHelper.getInstance().updateSubscriptionEvents();
            int before = requests.get();
            MainScreenTests.waitFor(() -> requests.get() >= before + 2);
            MainScreenTests.settle();
            ShadowJobWorkScheduler.runWork(CalendarService.class);
            int[] imported = new int[1];
            MainScreenTests.waitFor(() -> {
                try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                        "title = ?", new String[] {"Full moon"}, null)) {
                    imported[0] = c.getCount();
                }
                return imported[0] > 0;
            });
            assertEquals(1, imported[0]);
        } finally {
            server.stop(0);
        }
    }
}
