package com.hihonor.calendar.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A screen behind the consent gate opens the privacy welcome; its answer decides (consent leads on to the intro). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyWelcomeActivityTest {
    @Test
    public void agreeingStoresConsentAndRefusingKeepsTheGate() {
        ActivityController<ServiceModeActivity> gated =
                Robolectric.buildActivity(ServiceModeActivity.class).setup();
        ShadowActivity.IntentForResult welcome = shadowOf(gated.get()).getNextStartedActivityForResult();
        assertEquals(PrivacyWelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());

        // Refusing: the answer goes back to the gated screen, which closes.
        PrivacyWelcomeActivity refuse = Robolectric.buildActivity(PrivacyWelcomeActivity.class, welcome.intent)
                .setup().get();
        refuse.findViewById(R.id.cancel_button).performClick();
        Intent answer = shadowOf(refuse).getResultIntent();
        shadowOf(gated.get()).receiveResult(welcome.intent, shadowOf(refuse).getResultCode(), answer);
        assertTrue(gated.get().isFinishing());
        assertFalse(PrivacyUtil.isUserAgreed());
        assertTrue(PrivacyUtil.isShowPrivacyWelcome());

        // Agreeing with the full service stores consent and lets the app in.
        PrivacyWelcomeActivity agree = Robolectric.buildActivity(PrivacyWelcomeActivity.class, welcome.intent)
                .setup().get();
        // Taps closer than 400 ms to the last one (of any screen) count as repeats; the last one may
        // be another test's, on the clock that each test starts again.
        ReflectionHelpers.setStaticField(CalendarHelper2.class, "lastCallTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        agree.findViewById(R.id.agree_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agree.isFinishing());
        assertFalse(shadowOf(agree).getResultIntent().getBooleanExtra("user_privacy_cancel", true));
        assertTrue(PrivacyUtil.isUserAgreed());
        assertFalse(PrivacyUtil.isShowPrivacyWelcome());
        assertTrue(agree.getSharedPreferences("com.android.calendar_preferences", 0)
                .getBoolean("key_user_agree_new", false));

        // On the first open, consent leads on to the intro pages.
        shadowOf(gated.get()).receiveResult(welcome.intent, shadowOf(agree).getResultCode(),
                shadowOf(agree).getResultIntent());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(gated.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
