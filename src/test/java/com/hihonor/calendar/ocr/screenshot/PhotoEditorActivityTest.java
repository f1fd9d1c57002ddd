package com.hihonor.calendar.ocr.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 55's photo editor: opened with the scanned image, it loads and shows it; the toolbar's
 * confirm hands the image back to the smart scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class PhotoEditorActivityTest {
    @Test
    public void confirmHandsTheImageBackToTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        // As SmartScanActivity.openPhotoEditor starts it.
        Intent intent = new Intent(app, PhotoEditorActivity.class).setData(uri);
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, PhotoEditorActivity.getEditorView(activity).getImage().computeRenderImage().getWidth());

        activity.findViewById(android.R.id.icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(uri, scan.getData());
        assertEquals(uri, scan.getParcelableExtra("source_img_uri"));
        assertTrue(activity.isFinishing());
    }
}
