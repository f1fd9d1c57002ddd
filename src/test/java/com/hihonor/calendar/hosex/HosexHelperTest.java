package com.hihonor.calendar.hosex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.osoperationsdk.common.UrlConfigUtils;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.manager.ConfigDownloadManager;

import hoststubs.RecommendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * With every consent given, the month view sets up the ad service with the app's id and key, asks
 * the operations server which recommended items it shows and keeps the served one. The item's content would come from the ad service,
 * which this machine lacks (its stand-in serves no ad), so no card is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class HosexHelperTest {

    @Test
    public void monthViewKeepsTheServedRecommendation() throws Exception {
        RecommendServer server = new RecommendServer();
        server.putItem("CALENDAR_RECOMMEND_SERVICE", "Spring trips", "unit-1", 1.0, 3);
        server.start(UrlConfigUtils.getSpaceUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            PrivacyUtil.setPersonalInfoAllowed(app, true);
            PrivacyUtil.setIsCompletionService(app, true);
            app.getSharedPreferences("subscription_settings_preferences", 0).edit()
                    .putBoolean("subscription_user_agree_auto_update", true).commit();
            app.getSharedPreferences("com.android.calendar_preferences", 0).edit()
                    .putBoolean("key_show_user_agreement_change_v2", true).commit();
            // The helper is one per process and keeps the context it was made with: start afresh.
            ReflectionHelpers.setStaticField(HosexHelper.class, "instance", null);
            MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
            MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

            MainScreenTests.waitFor(() -> ConfigDownloadManager.getInstance().getSpaceList(app, "CALENDAR_RECOMMEND_SERVICE") != null);
            List<SpaceInfoJson> spaces = ConfigDownloadManager.getInstance().getSpaceList(app, "CALENDAR_RECOMMEND_SERVICE");
            assertNotNull(spaces);
            assertEquals("Spring trips", spaces.get(0).getSpaceCode());
            assertEquals("unit-1", spaces.get(0).getAdUnitId());
        } finally {
            server.stop();
        }
    }
}
