package com.hihonor.calendar.ocr.screenshot.smart.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With no OCR ability (no vision engine; not a China ROM) a shared screenshot ends the scan
 * quietly, with no crash.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScanServiceTest {
    @Test
    public void sharedImageWithoutOcrStopsTheScan() {
        PrivacyUtil.setUserAgreed(true);
        Intent intent = new Intent("com.hihonor.calendar.action.smartScan").setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        SmartScanService service = Robolectric.buildService(SmartScanService.class, intent).create()
                .startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
