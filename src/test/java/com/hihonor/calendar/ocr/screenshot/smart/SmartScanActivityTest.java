package com.hihonor.calendar.ocr.screenshot.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 55: text shared to the calendar opens the smart scan, which shows the text, hands it to the
 * device's NLU service (stand-in bound as the host binds it) and proposes the event it finds; the
 * user's done saves it to the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class SmartScanActivityTest {
    @Test
    public void sharedTextIsProposedAndSavedAsEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarHelper2.putBooleanPreference(app, "sp_key_ai_schedule", true);
        hoststubs.CalendarProviderInstaller.install();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"), new hoststubs.VoiceEngineNluService());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 15);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The intent CalendarRouterActivity builds for shared text.
        String shared = "明天15:00在三楼会议室开项目评审会";
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, SmartScanActivity.class).setType("text/plain")
                .putExtra("content", shared).putExtra("content_type", 2);
        SmartScanActivity activity = Robolectric.buildActivity(SmartScanActivity.class, intent).setup().get();
        assertEquals(shared, ((TextView) activity.findViewById(R.id.tv_scan_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ocr_imageView).getVisibility());

        TextView title = activity.findViewById(R.id.header_title);
        for (int i = 0; i < 250 && title.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("开项目评审会", title.getText().toString());
        assertEquals(DateUtils.formatDateTime(app, start.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME),
                ((TextView) activity.findViewById(R.id.start_time)).getText().toString());

        activity.findViewById(R.id.scan_hntoolbar).findViewById(android.R.id.icon2).performClick();
        Cursor c = null;
        for (int i = 0; i < 250 && (c == null || c.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (c != null) {
                c.close();
            }
            c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"title", "dtstart", "dtend"}, null, null, null);
        }
        assertTrue(c.moveToFirst());
        assertEquals("开项目评审会", c.getString(0));
        assertEquals(start.getTimeInMillis(), c.getLong(1));
        assertEquals(start.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS, c.getLong(2));
        c.close();
    }
}
