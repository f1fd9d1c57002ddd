/*
 * Renders an edit state onto the held bitmap and stores the result through ScreenshotSaver under a
 * time-stamped name, returning the saver's Uri and string pair. processAndSaveImage picks the MIME
 * type from CropState's shared mode and clip path, so that state must already describe the crop
 * being saved.
 */
package com.hihonor.calendar.ocr.screenshot.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.calendar.util.ScreenshotSaver;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditState;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.FilterRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class is responsible for saving an image.
 */
public final class ImageSaver {

    /**
     * Source image; it is passed to the renderer and never recycled here.
     */
    private final Bitmap bitmap;

    private final Context context;

    /**
     * Constructor for ImageSaver.
     *
     * @param bitmap  The Bitmap object to be saved.
     * @param context The context in which this operation is performed.
     */
    public ImageSaver(Bitmap bitmap, Context context) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /**
     * Names are Screenshot_ plus the current time to the second, so two saves in the same second
     * build the same name; null from saveMediaImage is returned as is.
     */
    private Pair<Uri, String> saveBitmap(String mimeType, Bitmap bitmap) {
        int isDefaultStorage = ScreenshotSaver.DEFAULT_FLAG;
        long addedTime = System.currentTimeMillis();
        String screenshotDir = "";

        String fileName = "Screenshot_" + new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(addedTime));
        if (!TextUtils.isEmpty(screenshotDir)) {
            fileName = fileName + "_";
        }
        CalendarLog.logInfoDetail("BitmapHelper", "getImageFileName: " + fileName);

        CalendarLog.logInfoDetail("SaveImage", "saveImage mimeType:" + mimeType + " fileName:" + fileName);

        Pair<Uri, String> isSave = ScreenshotSaver.saveMediaImage(context, bitmap, fileName, mimeType);
        if (isSave != null) {
            CalendarLog.logInfoDetail("SaveImage", "saveImage jpeg isSave:" + isSave);
        }
        return isSave;
    }


    /**
     * Process and save image with given EditState and FilterRenderer.
     *
     * @param editState       The EditState to apply to the image.
     * @param filterRenderer  The FilterRenderer to use for rendering the image.
     */
    public Pair<Uri, String> processAndSaveImage(EditState editState, FilterRenderer filterRenderer) {
        // A null editState skips rendering and returns (null, ""); only SecurityException is
        // caught, so other exceptions propagate after the finally block logs the elapsed time.
        Bitmap originalBitmap = this.bitmap;
        if (editState != null) {
            long startTime = System.currentTimeMillis();
            Pair<Uri, String> isSave = null;
            try {
                Bitmap processedBitmap = filterRenderer.render(originalBitmap, editState);
                boolean isRectangle = CropState.getCurrentMode() == CropState.CropMode.RECTANGLE;
                boolean empty = CropState.getClipPath().isEmpty();
                // Oval or heart crops with a non-empty clip path are saved as PNG, which unlike
                // JPEG can hold an alpha channel; everything else is JPEG.
                String mimeType = !isRectangle && !empty ? "image/png" : "image/jpeg";
                isSave = saveBitmap(mimeType, processedBitmap);
                if (isSave != null) {
                    CalendarLog.logInfoDetail("SaveImage", "saveImage uri:" + isSave);
                }
                // Recycled only when the renderer made a new bitmap, and only after saving has
                // read it; the saver's own bitmap stays usable.
                if (processedBitmap != originalBitmap && processedBitmap != null) {
                    processedBitmap.recycle();
                }
            } catch (SecurityException e) {
                CalendarLog.logWarnDetail("SaveImage", "SecurityException");
            } finally {
                CalendarLog.logDebugPrefixed("SaveImage", "processAndSaveImage cost " + (System.currentTimeMillis() - startTime));
            }
            // Null when saving failed or a SecurityException was thrown.
            return isSave;
        } else {
            return new Pair<>(null, "");
        }
    }

}
