package com.hihonor.calendar.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The About page shows its copyright years; withdrawing consent clears it and exits to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutCalendarActivityTest {
    @Test
    public void withdrawingConsentClearsItAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        AboutCalendarActivity activity = Robolectric.buildActivity(AboutCalendarActivity.class).setup().get();
        String year = String.valueOf(LocalDate.now().getYear());
        assertTrue(((TextView) activity.findViewById(R.id.copy_right_text_view)).getText().toString().contains(year));

        // Taps closer than 400 ms to the last one (of any screen) count as repeats; the last one may
        // be another test's, on the clock that each test starts again.
        ReflectionHelpers.setStaticField(CalendarHelper2.class, "lastCallTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.disable_button).performClick();
        Button stop = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Stop", stop.getText().toString());
        stop.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyUtil.isUserAgreed());
        assertTrue(PrivacyUtil.isShowPrivacyWelcome());
        assertFalse(app.getSharedPreferences("com.android.calendar_preferences", 0)
                .getBoolean("key_user_agree_new", true));
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllInOneActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit", false));
        assertTrue(activity.isFinishing());
    }
}
