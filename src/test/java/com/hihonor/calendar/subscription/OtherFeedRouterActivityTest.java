package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * An almanac link opened before the user's consent: the privacy welcome shows first, and once the
     * user agrees the almanac page of the linked day opens (not the month view).
     */
    @Test
    public void almanacLinkOpensItsPageOnceTheUserAgreesInThePrivacyWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(false);
        PrivacyUtil.setShowPrivacyWelcome(app, true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        long day = 1767225600000L; // 2026-01-01
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("calendar://com.hihonor.calendar/sub?channel=news&type=almanac&timestamp=" + day));
        ActivityController<OtherFeedRouterActivity> router =
                Robolectric.buildActivity(OtherFeedRouterActivity.class, link).setup();
        ShadowActivity.IntentForResult welcome = shadowOf(router.get()).getNextStartedActivityForResult();
        assertEquals(PrivacyWelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        router.pause().stop();

        PrivacyWelcomeActivity agree = Robolectric.buildActivity(PrivacyWelcomeActivity.class, welcome.intent)
                .setup().get();
        // Taps closer than 400 ms to the last one (of any screen) count as repeats.
        ReflectionHelpers.setStaticField(CalendarHelper2.class, "lastCallTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        agree.findViewById(R.id.agree_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the router: the answer arrives before it resumes.
        router.restart();
        shadowOf(router.get()).receiveResult(welcome.intent, shadowOf(agree).getResultCode(),
                shadowOf(agree).getResultIntent());
        router.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent page = null;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                started = shadowOf(app).getNextStartedActivity()) {
            assertFalse(started.toString(), started.getComponent() != null
                    && AllInOneActivity.class.getName().equals(started.getComponent().getClassName()));
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                page = started;
            }
        }
        assertEquals("subscription.example", page.getData().getHost());
        assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date(day)),
                page.getData().getQueryParameter("time"));
        assertFalse(router.get().isFinishing());
    }
}
