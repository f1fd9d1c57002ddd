package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
}
