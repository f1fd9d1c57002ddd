package com.hihonor.calendar.ocr.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.calendar.action.ToolbarAction;

import com.hihonor.calendar.R;
import com.hihonor.calendar.ocr.screenshot.editor.state.BaseMosaicState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The smart scan's photo editor: opened with the scanned image, it selects its foot bar's brush item, which opens
 * the crop state; a crop made there and confirmed with the toolbar is saved and the cropped image handed back to the
 * smart scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class PhotoEditorActivityTest {
    @Test
    public void confirmedCropHandsTheCroppedImageToTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = scannedImage(app);
        // The media store has no provider here: its first insert gets id 1, whose bytes land in saved.
        Uri savedUri = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStream(savedUri, saved);
        // As SmartScanActivity.openPhotoEditor starts it.
        Intent intent = new Intent(app, PhotoEditorActivity.class).setData(uri);
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The crop frame dragged to the middle half of the image, as the mosaic view reports it.
        BaseMosaicState crop = (BaseMosaicState) PhotoEditorActivity.getEditorView(activity).getCurrentState();
        crop.onSaveScaledStep(new Rect(50, 0, 150, 100));
        activity.findViewById(android.R.id.icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(savedUri, scan.getData());
        assertEquals(uri, scan.getParcelableExtra("source_img_uri"));
        Bitmap result = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        assertTrue(activity.isFinishing());
    }

    /** A slow drag of the crop frame's left edge a quarter of the way in, lifted and confirmed, crops the image. */
    @Test
    public void slowDragOfTheLeftEdgeCropsTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri savedUri = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStream(savedUri, saved);
        Intent intent = new Intent(app, PhotoEditorActivity.class).setData(scannedImage(app));
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // A frame, which Robolectric does not draw by itself, lays the crop frame over the image (full width, centred).
        View editor = PhotoEditorActivity.getEditorView(activity);
        editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();

        // The move holds a single sample, as in a slow drag.
        float y = editor.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, editor.getWidth() / 4f, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, editor.getWidth() / 4f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(android.R.id.icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved.size() > 0);
        Bitmap result = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(150, result.getWidth());
        assertEquals(100, result.getHeight());
    }

    /** Opened from the smart scan, the editor keeps its foot bar (Smart scan) on screen; Done without a crop leaves it. */
    @Test
    public void doneWithoutACropLeavesTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PhotoEditorActivity.class).setData(scannedImage(app));
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView foot = activity.findViewById(R.id.editor_menu_brush);
        assertEquals("Smart scan", foot.getText().toString());
        assertTrue(foot.isShown());

        activity.findViewById(android.R.id.icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The toolbar's rectangle shape action switches an oval crop back to the rectangle. */
    @Test
    public void rectangleActionSetsTheRectangleCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PhotoEditorActivity.class).setData(scannedImage(app));
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseMosaicState crop = (BaseMosaicState) PhotoEditorActivity.getEditorView(activity).getCurrentState();
        CropState.setCurrentCropMode(CropState.CropMode.OVAL);
        try {
            crop.onActionItemClick(ToolbarAction.RECTANGLE);
            assertEquals(CropState.CropMode.RECTANGLE, CropState.getCropMode());
        } finally {
            CropState.reset();
        }
    }

    private static Uri scannedImage(Application app) throws Exception {
        File png = new File(app.getFilesDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }
}
