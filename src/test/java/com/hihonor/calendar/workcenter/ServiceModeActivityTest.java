package com.hihonor.calendar.workcenter;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the basic service mode and confirming stores it and turns the services off. */
@RunWith(RobolectricTestRunner.class)
public class ServiceModeActivityTest {
    @Test
    public void confirmingBasicModeStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        PrivacyUtil.setServiceMode(app, true);
        ServiceModeActivity activity = Robolectric.buildActivity(ServiceModeActivity.class).setup().get();

        activity.findViewById(R.id.basic_radiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = activity.getSharedPreferences("com.android.calendar_preferences", 0);
        assertFalse(prefs.getBoolean("key_service_mode", true));
        assertFalse(prefs.getBoolean("use_map_service", true));
        assertFalse(PrivacyUtil.getIsCompletionService());
    }
}
