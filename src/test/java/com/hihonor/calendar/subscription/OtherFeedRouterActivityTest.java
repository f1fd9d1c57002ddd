package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app's subscription link (calendar://<package>/sub) opens the month view at the linked day. */
@RunWith(RobolectricTestRunner.class)
public class OtherFeedRouterActivityTest {
    @Test
    public void subscriptionLinkOpensMonthAtItsDay() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        PrivacyUtil.setShowPrivacyWelcome(app, false);
        long day = 1767225600000L; // 2026-01-01
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("calendar://com.hihonor.calendar/sub?channel=news&timestamp=" + day));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(OtherFeedRouterActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        OtherFeedRouterActivity router = Robolectric.buildActivity(OtherFeedRouterActivity.class, link).setup().get();
        Intent month = shadowOf(router).getNextStartedActivity();
        assertEquals(AllInOneActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("MONTH", month.getStringExtra("VIEW"));
        assertEquals(day, month.getLongExtra("beginTime", 0));
        assertTrue(router.isFinishing());
    }

    /** Another app's almanac link opens the almanac web page of the linked day (in the device's browser). */
    @Test
    public void almanacLinkOpensTheAlmanacPageOfItsDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        PrivacyUtil.setShowPrivacyWelcome(app, false);
        // the device's browser
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        long day = 1767225600000L; // 2026-01-01
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("calendar://com.hihonor.calendar/sub?channel=news&type=almanac&timestamp=" + day));
        OtherFeedRouterActivity router = Robolectric.buildActivity(OtherFeedRouterActivity.class, link).setup().get();

        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        assertEquals("https", url.getScheme());
        assertEquals("subscription.example", url.getHost());
        assertEquals("honor_hl", url.getQueryParameter("from"));
        assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date(day)),
                url.getQueryParameter("time"));
    }
}
