package com.hihonor.calendar.hosex;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.osoperationsdk.info.RecommendResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 60: with every consent given but no content server, no recommended card is loaded. */
@RunWith(RobolectricTestRunner.class)
public class HosexHelperTest {

    @Test
    public void noServerGivesNoRecommendedCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        PrivacyUtil.setPersonalInfoAllowed(app, true);
        PrivacyUtil.setIsCompletionService(app, true);
        app.getSharedPreferences("subscription_settings_preferences", 0).edit()
                .putBoolean("subscription_user_agree_auto_update", true).commit();
        app.getSharedPreferences("com.android.calendar_preferences", 0).edit()
                .putBoolean("key_show_user_agreement_change_v2", true).commit();
        List<RecommendResult> loaded = new ArrayList<>();

        // The helper is one per process and keeps the context it was made with: start afresh.
        ReflectionHelpers.setStaticField(HosexHelper.class, "instance", null);
        HosexHelper helper = HosexHelper.getInstance();
        helper.requestRecommendView(loaded::add, () -> { });
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(HosexHelper.initialized);
        assertTrue(loaded.isEmpty());
        assertNull(helper.findRecommendView(0));
    }
}
