package com.hihonor.calendar.workcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the basic service mode and confirming stores it and turns the services off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceModeActivityTest {
    @Test
    public void confirmingBasicModeStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        PrivacyUtil.setServiceMode(app, true);
        ServiceModeActivity activity = Robolectric.buildActivity(ServiceModeActivity.class).setup().visible().get();
        // the toolbar sits above the two named modes, each shown over what it does
        int[] toolbar = new int[2];
        activity.findViewById(R.id.hntoolbar).getLocationInWindow(toolbar);
        for (int id : new int[] {R.id.completion_radiao, R.id.completion_text_view, R.id.basic_radiao,
                R.id.basic_text_view}) {
            TextView view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getText().length() > 0 && view.getHeight() > 0 && at[1] > toolbar[1]);
        }

        activity.findViewById(R.id.basic_radiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = activity.getSharedPreferences("com.android.calendar_preferences", 0);
        assertFalse(prefs.getBoolean("key_service_mode", true));
        assertFalse(prefs.getBoolean("use_map_service", true));
        assertFalse(PrivacyUtil.getIsCompletionService());
    }
}
