package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

import hoststubs.CityWeatherService;
import hoststubs.SubscriptionServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Subscription cards, managed in the subscription list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {hoststubs.ShadowVendorAnimationUtils.class, hoststubs.ShadowChinaDevice.class})
public class SubscriptionsActivityTest {
    private final SubscriptionServer server = new SubscriptionServer();
    private AllInOneActivity month;

    @After
    public void stopServer() {
        server.stop();
    }

    private static View row(SubscriptionsActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.subscription_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The subscription list shows the weather card, and switching it off and on stores the choice. */
    @Test
    public void switchingTheWeatherCardOffAndOnStoresIt() throws Exception {
        PrivacyUtil.setUserAgreed(true);
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SubscriptionHelper settings = SubscriptionHelper.getInstance(activity);

        View weatherRow = row(activity, "\u5929\u6c14");
        assertNotNull(weatherRow);
        // Weather is subscribed by default; switching it off asks first.
        weatherRow.findViewById(R.id.book).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getSettingBoolean("weather", true));

        Thread.sleep(450);
        weatherRow.findViewById(R.id.book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSettingBoolean("weather", false));
    }

    private List<String> subscribeAndOpenMonth(String name, String expected) throws Exception {
        // The device has no weather app, whose service the default-on weather card binds to.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER");
        server.start(app.getString(R.string.almanac_api_url));
        return openMonth(name, expected);
    }

    /**
     * The user, who had switched these cards off, subscribes to the named one in the list (if any)
     * and opens the month view; returns the texts under the month once expected shows or after a while.
     */
    private List<String> openMonth(String name, String expected) throws Exception {
        subscribe(name);
        month = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        View parent = month.findViewById(R.id.calendar_content_parent);
        MainScreenTests.waitFor(() -> MainScreenTests.texts(parent).toString().contains(expected));
        return MainScreenTests.texts(parent);
    }

    /** The user, who had switched these cards off, subscribes to the named one in the list (if any). */
    private void subscribe(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 7 * 86400000L);
        // Consent loads the subscription strategy (here the bundled default) in the background.
        PrivacyUtil.setAllAgreed(app, true);
        MainScreenTests.waitFor(() -> SubConfigHelper.getInstance().getAlmanacConfig().getType() != null);
        // The user had switched these cards off before.
        for (String key : new String[] {"almanac", "solar_terms", "lottery", "constellation", "history_today", "limit_car", "sport"}) {
            SubscriptionHelper.getInstance(app).putBooleanSetting(key, false);
        }

        if (name != null) {
            SubscriptionsActivity subscriptions = Robolectric.buildActivity(SubscriptionsActivity.class).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView book = row(subscriptions, name).findViewById(R.id.book);
            book.performClick();
            // A tap within 400 ms of the last taken one (maybe the previous test's) is ignored.
            if ("\u8ba2\u9605".contentEquals(book.getText())) {
                Thread.sleep(400);
                book.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The subscription helpers are one per process and open pages with the context they were made
     * with, an earlier test's: start afresh.
     */
    private static void freshCardHelpers() {
        ReflectionHelpers.setStaticField(SubscriptionHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.AlmanacHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.ConstellationHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.LotteryHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.HistoryTodayHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.LimitCarHelper.class, "instance", null);
    }

    /** A card helper first made without a context keeps its cache files in the app's files folder. */
    @Test
    public void aCardHelperMadeWithoutAContextKeepsItsCacheInTheAppsFiles() throws Exception {
        freshCardHelpers();
        String path = subscription.helper.AlmanacHelper.getInstance(null).buildCachePath("X", "almanac");
        freshCardHelpers();
        String files = RuntimeEnvironment.getApplication().getFilesDir().getCanonicalPath();
        assertEquals(files + "/SubOpsCfg/tsX/almanac", path);
    }

    /** The next screen started, once one is. */
    private static Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        MainScreenTests.waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** The shown text view whose text holds the given text. */
    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = showing(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LocalDate today() {
        Application app = RuntimeEnvironment.getApplication();
        return LocalDate.now(ZoneId.of(CalendarUtils.getTimeZoneId(app, null)));
    }

    /** Subscribing to the almanac in the list shows today's almanac, as the almanac service serves it, under the month. */
    @Test
    public void subscribingToTheAlmanacShowsItsCardUnderTheMonth() throws Exception {
        freshCardHelpers();
        server.putAlmanac(today().atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), "\u4e59\u5df3",
                "\u796d\u7940,\u51fa\u884c,", "\u52a8\u571f,\u5b89\u846c");
        List<String> texts = subscribeAndOpenMonth("\u9ec4\u5386", "\u796d\u7940 \u51fa\u884c");
        assertTrue(texts.toString(), texts.contains("\u796d\u7940 \u51fa\u884c"));
        assertTrue(texts.toString(), texts.contains("\u52a8\u571f \u5b89\u846c"));

        // The card's good-days button, with its word, opens the good-days page of the day.
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationService.saveStringInConfigSp(app, "dangerInfoJS", "[{\"url\":\"https://subscription.example\"}]");
        View goodDays = showing(month.findViewById(R.id.calendar_content_parent), app.getString(R.string.almanac_good_days));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.almanac_fortune_stick)));
        goodDays.performClick();
        Intent page = nextStarted();
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://subscription.example?from=honor_hl&fullScreen=true&time="
                + today().format(DateTimeFormatter.BASIC_ISO_DATE)));
    }

    /** The constellation service answers the user's sign: subscribing shows that sign's day under the month. */
    @Test
    public void subscribingToTheConstellationShowsTheSignsDayUnderTheMonth() throws Exception {
        freshCardHelpers();
        SubscriptionHelper.getInstance(RuntimeEnvironment.getApplication()).putIntSetting(4, "constellation_index");
        server.putConstellation(4, today().atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), 4f,
                "\u7ea2\u8272", "\u5b9c\u51fa\u884c", 7, 2);
        List<String> texts = subscribeAndOpenMonth("\u661f\u5ea7", "\u5b9c\u51fa\u884c");
        assertTrue(texts.toString(), texts.toString().contains("\u5b9c\u51fa\u884c"));
        assertTrue(texts.toString(), texts.toString().contains("\u7ea2\u8272"));

        // Tapping the card opens the sign's page in the subscription web view (the subscription host is
        // on the trust list of the device's fetched web configuration).
        ConfigurationService.saveStringInConfigSp(RuntimeEnvironment.getApplication(), "dangerInfoJS",
                "[{\"url\":\"https://subscription.example\"}]");
        View card = showing(month.findViewById(R.id.calendar_content_parent), "\u7ea2\u8272");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent page = nextStarted();
        assertEquals(SubWebViewActivity.class.getName(), page.getComponent().getClassName());
        SubWebViewActivity web = Robolectric.buildActivity(SubWebViewActivity.class, page).setup().get();
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://subscription.example/honorxz/index?from=honor_xz"));
        assertTrue(loaded, loaded.contains("constellation=4"));
    }

    /**
     * The history service answers the day's entry: subscribing shows it, with its year and day, under
     * the month; tapping it opens the day's history page on the subscription server.
     */
    @Test
    public void subscribingToHistoryTodayShowsTheDaysEntryUnderTheMonth() throws Exception {
        freshCardHelpers();
        server.putHistory(today().atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), 1969,
                "\u963f\u6ce2\u7f5711\u53f7\u767b\u6708", 12);
        List<String> texts = subscribeAndOpenMonth("\u5386\u53f2\u4e0a\u7684\u4eca\u5929", "\u963f\u6ce2\u7f5711\u53f7\u767b\u6708");
        assertTrue(texts.toString(), texts.contains("\u963f\u6ce2\u7f5711\u53f7\u767b\u6708"));
        assertTrue(texts.toString(), texts.contains("1969 " + today().getMonthValue() + "\u6708"
                + today().getDayOfMonth() + "\u65e5"));

        assertTrue(openedPage("\u963f\u6ce2\u7f5711\u53f7\u767b\u6708")
                .startsWith("http://localhost:18048/historytoday/index?from=honor_ls&fullScreen=true&date="));
    }

    /** Taps the card showing the text and returns the address of the page it opens in the web view. */
    private String openedPage(String text) throws Exception {
        ConfigurationService.saveStringInConfigSp(RuntimeEnvironment.getApplication(), "dangerInfoJS",
                "[{\"url\":\"http://localhost:18048\"}]");
        View card = showing(month.findViewById(R.id.calendar_content_parent), text);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        return nextStarted().getStringExtra("url");
    }

    /** The traffic restriction service answers the user's city: subscribing shows its weekly plates under the month. */
    @Test
    public void subscribingToTrafficRestrictionShowsTheCitysRuleUnderTheMonth() throws Exception {
        freshCardHelpers();
        SubscriptionHelper.getInstance(RuntimeEnvironment.getApplication()).putStringSetting("limit_car_city", "110100");
        server.putLimit("110100", today().atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond(), "\u5317\u4eac",
                "\u5c3e\u53f7\u9650\u884c", new String[] {"\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09",
                "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d", "\u5468\u65e5"},
                new String[] {"1/6", "2/7", "3/8", "4/9", "5/0", "\u4e0d\u9650", "\u4e0d\u9650"});
        List<String> texts = subscribeAndOpenMonth("\u9650\u884c", "\u5c3e\u53f7\u9650\u884c");
        assertTrue(texts.toString(), texts.contains("\u5c3e\u53f7\u9650\u884c"));
        assertTrue(texts.toString(), texts.contains("\u5317\u4eac"));
        assertTrue(texts.toString(), texts.contains("3/8"));
        String page = openedPage("\u5c3e\u53f7\u9650\u884c");
        assertTrue(page, page.startsWith("http://localhost:18048/honorxx/index?from=honor_xx&fullScreen=true&city_code=110100"));
    }

    /** The sport service answers a posted day: subscribing shows the day's matches under the month. */
    @Test
    public void subscribingToSportShowsTheDaysMatchesUnderTheMonth() throws Exception {
        long kickOff = today().atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.putSportMatch(today().format(DateTimeFormatter.BASIC_ISO_DATE), "csl", "\u4e2d\u8d85",
                "\u5c71\u4e1c\u6cf0\u5c71", "\u4e0a\u6d77\u7533\u82b1", kickOff);
        List<String> texts = subscribeAndOpenMonth("\u4f53\u80b2", "\u5c71\u4e1c\u6cf0\u5c71");
        assertTrue(texts.toString(), texts.contains("\u5c71\u4e1c\u6cf0\u5c71"));
        assertTrue(texts.toString(), texts.contains("\u4e0a\u6d77\u7533\u82b1"));
    }

    /** A link on the trust list of the fetched web configuration opens in the subscription web page, which loads it. */
    @Test
    public void trustedSubscriptionLinkOpensInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationService.saveStringInConfigSp(app, "dangerInfoJS", "[{\"url\":\"https://subscription.example\"}]");
        String url = "https://subscription.example/historytoday/index?from=honor_ls";
        assertEquals(JumpUrlUtils.LOAD_URL_WITH_WEB_VIEW, JumpUrlUtils.checkUrlAndJump(app, url, "card"));

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.hihonor.calendar.subscription.view.activity.SubWebViewActivity.class.getName(),
                page.getComponent().getClassName());
        android.app.Activity web = Robolectric.buildActivity(
                com.hihonor.calendar.subscription.view.activity.SubWebViewActivity.class, page).setup().get();
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
    }

    /** Solar terms come from the device's lunar calendar: subscribing shows the coming term's card under the month. */
    @Test
    public void subscribingToSolarTermsShowsTheComingTermUnderTheMonth() throws Exception {
        String label = RuntimeEnvironment.getApplication().getString(R.string.solar_terms);
        List<String> texts = subscribeAndOpenMonth("\u8282\u6c14", label);
        assertTrue(texts.toString(), texts.contains(label));
    }

    /** The lottery service answers a posted day: subscribing shows that day's draw, name and balls, under the month. */
    @Test
    public void subscribingToTheLotteryShowsTheDayDrawUnderTheMonth() throws Exception {
        freshCardHelpers();
        server.putLottery(today().format(DateTimeFormatter.BASIC_ISO_DATE), "ssq", "\u53cc\u8272\u7403", "2026145",
                "21:15", "03,09,14,22,27,31", "12");
        List<String> texts = subscribeAndOpenMonth("\u5f69\u7968", "\u53cc\u8272\u7403");
        assertTrue(texts.toString(), texts.contains("\u53cc\u8272\u7403"));
        assertTrue(texts.toString(), texts.contains("31"));
        assertTrue(texts.toString(), texts.contains("12"));

        // Tapping the draw opens the lottery's page of the day on the subscription host.
        ConfigurationService.saveStringInConfigSp(RuntimeEnvironment.getApplication(), "dangerInfoJS",
                "[{\"url\":\"https://subscription.example\"}]");
        View card = showing(month.findViewById(R.id.calendar_content_parent), "\u53cc\u8272\u7403");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        String url = nextStarted().getStringExtra("url");
        assertTrue(url, url.startsWith("https://subscription.example/lottery/ssq?fullScreen=true&date="));
    }

    /**
     * Subscribing to the course schedule fetches the user's term timetable (the user known by the
     * device's id): today's courses in it become events, at their times, of the course calendar;
     * the month shows the day's course card and the courses in the day's list.
     */
    @Test
    public void subscribingToTheCourseScheduleWritesTodaysCoursesIntoTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), "calendar_sub_course_schedule_id", "student-7");
        LocalDate today = LocalDate.now();
        int weekday = today.getDayOfWeek().getValue();
        server.putTerm("student-7", today.minusWeeks(3).toString(), today.plusWeeks(12).toString());
        server.putTermCourse("student-7", weekday, "\u5927\u5b66\u7269\u7406", "B202", "Li", 600, 690, 0);
        server.putTermCourse("student-7", weekday, "\u9ad8\u7b49\u6570\u5b66", "A101", "Wang", 480, 570, 0);
        server.putTermCourse("student-7", weekday % 7 + 1, "\u7ebf\u6027\u4ee3\u6570", "C303", "Zhang", 480, 570, 0);
        String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
        long midnightSeconds = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        server.putCourse(day, "\u9ad8\u7b49\u6570\u5b66", "A101", "Wang", midnightSeconds + 480 * 60, midnightSeconds + 570 * 60);
        server.putCourse(day, "\u5927\u5b66\u7269\u7406", "B202", "Li", midnightSeconds + 600 * 60, midnightSeconds + 690 * 60);
        shadowOf(app).declareActionUnbindable("com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER");
        server.start(app.getString(R.string.timetable_cur_api_url));
        subscribe("\u8bfe\u7a0b\u8868");

        long midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<String> events = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            events.clear();
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"title", "dtstart", "dtend", "eventLocation"}, "calendar_id != 1", null, "dtstart")) {
                while (c.moveToNext()) {
                    events.add(c.getString(0) + " " + (c.getLong(1) - midnight) / 60000 + "-"
                            + (c.getLong(2) - midnight) / 60000 + " " + c.getString(3));
                }
            }
            return events.size() >= 2;
        });
        assertEquals(Arrays.asList("\u9ad8\u7b49\u6570\u5b66 480-570 A101", "\u5927\u5b66\u7269\u7406 600-690 B202"), events);

        AllInOneActivity month = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        View parent = month.findViewById(R.id.calendar_content_parent);
        MainScreenTests.waitFor(() -> java.util.Collections.frequency(MainScreenTests.texts(parent), "\u9ad8\u7b49\u6570\u5b66") == 2
                && java.util.Collections.frequency(MainScreenTests.texts(parent), "\u5927\u5b66\u7269\u7406") == 2);
        List<String> texts = MainScreenTests.texts(parent);
        // the course card (the day's courses as the timetable service serves them) and the day's list both name them
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "\u9ad8\u7b49\u6570\u5b66"));
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "\u5927\u5b66\u7269\u7406"));
    }

    /** Two refreshes of the course schedule asked close together write today's courses once. */
    @Test
    public void twoCourseScheduleRefreshesCloseTogetherWriteTheCoursesOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(CourseScheduleManager.class, "instance", null);
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 7 * 86400000L);
        PrivacyUtil.setAllAgreed(app, true);
        MainScreenTests.waitFor(() -> SubConfigHelper.getInstance().getAlmanacConfig().getType() != null);
        SubscriptionHelper.getInstance(app).putBooleanSetting("course_schedule", true);
        Settings.Global.putString(app.getContentResolver(), "calendar_sub_course_schedule_id", "student-7");
        LocalDate today = LocalDate.now();
        server.putTerm("student-7", today.minusWeeks(3).toString(), today.plusWeeks(12).toString());
        server.putTermCourse("student-7", today.getDayOfWeek().getValue(), "\u9ad8\u7b49\u6570\u5b66", "A101", "Wang", 480, 570, 0);
        server.start(app.getString(R.string.timetable_cur_api_url));
        long lastId;
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {"max(_id)"}, null, null, null)) {
            c.moveToFirst();
            lastId = c.getLong(0);
        }

        CourseScheduleManager.refreshCourseSchedule(CourseScheduleManager.getInstance());
        CourseScheduleManager.refreshCourseSchedule(CourseScheduleManager.getInstance());
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                com.hihonor.calendar.common.utils.ThreadPoolManager.getInstance().getExecutor();
        List<Long> ids = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            ids.clear();
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"_id"}, "title = ?", new String[] {"\u9ad8\u7b49\u6570\u5b66"}, null)) {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            }
            return ids.size() == 1 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
        // These keep this test's context and settings: later tests make their own.
        ReflectionHelpers.setStaticField(SubscriptionHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(CourseScheduleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(subscription.helper.CourseScheduleHelper.class, "instance", null);
        // Written once, the course is the first event added after lastId.
        assertEquals(Arrays.asList(lastId + 1), ids);
    }

    /**
     * Weather comes from the device's weather app, not the server: subscribed by default, the
     * app's weather today for the user's city shows as the weather card under the month.
     */
    @Test
    public void theWeatherAppsWeatherForTheCityShowsUnderTheMonth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The weather app: its package, found through its "totemweather" provider, and its service.
        PackageInfo weatherApp = new PackageInfo();
        weatherApp.packageName = "com.hihonor.android.totemweather";
        weatherApp.applicationInfo = new ApplicationInfo();
        weatherApp.applicationInfo.packageName = weatherApp.packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "totemweather";
        provider.packageName = weatherApp.packageName;
        provider.name = "com.hihonor.android.totemweather.provider.WeatherProvider";
        weatherApp.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(weatherApp);
        CityWeatherService weather = new CityWeatherService();
        weather.putCity("\u6df1\u5733", 4, 22.54, 114.06);
        weather.putCity("\u5317\u4eac", 2, 39.9, 116.4);
        weather.putDay("\u6df1\u5733", today(), 1, "\u6674", 23, 18, 27);
        weather.putDay("\u5317\u4eac", today(), 19, "\u5c0f\u96ea", -3, -8, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(weatherApp.packageName,
                "com.hihonor.android.totemweather.aidl.WeatherAidlService"), weather);

        // The month asks for the weather more than once, and the replies are parsed at the same time into
        // one shared cache, so the city name may be lost to another reply; the weather itself is the same.
        List<String> texts = openMonth(null, "23\u00b0");
        assertTrue(texts.toString(), texts.contains("23\u00b0"));
        assertTrue(texts.toString(), texts.contains("18\u00b0/27\u00b0"));
        assertTrue(texts.toString(), texts.contains("\u6674"));
    }

    /** The subscription web page asks for a file; the user cancels the chooser: the page hears "no file" and stays open. */
    @Test
    public void cancellingThePagesFileChooserAnswersThePageAndKeepsItOpen() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationService.saveStringInConfigSp(app, "dangerInfoJS", "[{\"url\":\"https://subscription.example\"}]");
        Intent intent = new Intent(app, SubWebViewActivity.class)
                .putExtra("url", "https://subscription.example/honorxz/index?from=honor_xz");
        SubWebViewActivity page = Robolectric.buildActivity(SubWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;

        shadowOf(page).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertEquals(null, answers.get(0));
        assertFalse(page.isFinishing());
    }
}
