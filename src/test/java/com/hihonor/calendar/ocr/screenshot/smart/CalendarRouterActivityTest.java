package com.hihonor.calendar.ocr.screenshot.smart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Text shared to the calendar reaches the smart-scan screen as its content (a device
 * without the capsule display opens the scan as an activity).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRouterActivityTest {
    @Test
    public void sharedTextOpensSmartScan() {
        Application app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "明天下午三点在三楼会议室开项目评审会");
        CalendarRouterActivity router = Robolectric.buildActivity(CalendarRouterActivity.class, share).create().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartScanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("content_type", 0));
        assertEquals("明天下午三点在三楼会议室开项目评审会", started.getStringExtra("content"));
        assertEquals(true, router.isFinishing());
    }
}
