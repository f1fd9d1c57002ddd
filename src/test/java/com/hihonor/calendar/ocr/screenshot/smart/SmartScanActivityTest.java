package com.hihonor.calendar.ocr.screenshot.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 55: text shared to the calendar opens the smart scan, which shows the text and hands it to
 * the NLU engine (absent here, so no proposal follows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class SmartScanActivityTest {
    @Test
    public void sharedTextIsShownForScanning() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarHelper2.putBooleanPreference(app, "sp_key_ai_schedule", true);
        // The intent CalendarRouterActivity builds for shared text.
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, SmartScanActivity.class).setType("text/plain")
                .putExtra("content", "Team meeting tomorrow 3 pm in room 204").putExtra("content_type", 2);
        SmartScanActivity activity = Robolectric.buildActivity(SmartScanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = activity.findViewById(R.id.tv_scan_text);
        assertEquals("Team meeting tomorrow 3 pm in room 204", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ocr_imageView).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
