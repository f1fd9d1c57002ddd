/*
 * Renders an edited screenshot through a caching pipeline and stores the result as a media image,
 * choosing JPEG or PNG from the current crop state. processAndSaveImage renders from the preview
 * bitmap kept at construction. It picks the MIME type from the EditorUtils crop mode and gesture
 * path, then passes the bitmap to the private saveImage, which names the file and hands it to
 * BitmapHelper. The static saveImage instead forwards the controller's URI and a new ImagePreset
 * built from the current one to the panel controller's processing service.
 */
package com.hihonor.calendar.ocr.screenshot.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.CachingPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.ImagePreset;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.SimpleEditorManager;
import com.hihonor.calendar.ocr.screenshot.utils.BitmapHelper;

public class SaveImage {
    private static final String LOGTAG = "SaveImage";
    private final Context mContext;
    private final Bitmap mPreviewImage;
    private final Uri mSelectedImageUri;

    public SaveImage(Context context, Uri originalUri, Uri modifiedUri, Bitmap previewImage) {
        mContext = context;
        mPreviewImage = previewImage;
        mSelectedImageUri = modifiedUri;
    }

    public Pair<Uri, String> processAndSaveImage(ImagePreset currentPreset,
                                                 int quality,
                                                 CachingPipeline ePipeline) {
        // Missing input yields a pair with a null URI and an empty string, not null; the later
        // paths can still return null.
        if(currentPreset == null || ePipeline == null){
            return new Pair<>(null, "");
        }
        long startTime = System.currentTimeMillis();
        Bitmap result = null;
        Pair<Uri, String> insertData = null;
        try {
            result = ePipeline.renderFinalImage(mPreviewImage, currentPreset);
            String mimeType = null;
            boolean isRectangleCrop = EditorUtils.getCurrentCropMode() == EditorUtils.CropMode.RECTANGLE;
            boolean isRandomCrop = EditorUtils.getGesturePath().isEmpty();
            // PNG only for a non-rectangle crop with a gesture path, JPEG otherwise
            if (isRectangleCrop || isRandomCrop) {
                mimeType = "image/jpeg";
            } else {
                mimeType = "image/png";
            }
            insertData = saveImage(result, mimeType);
            if (insertData != null) {
                Log.info(LOGTAG, "saveImage uri:" + insertData);
            }
            // The pipeline may hand back the preview bitmap itself, which this object receives
            // rather than creates, so only a distinct rendered bitmap is recycled.
            if (result != mPreviewImage) {
                if (result != null) {
                    result.recycle();
                    result = null;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from rendering or saving is logged and swallowed; the method
            // then returns whatever insertData held, which is null if the save did not finish.
            Log.warn(LOGTAG,"SecurityException");
        } finally {
            Log.debug(LOGTAG,"processAndSaveImage cost " + (System.currentTimeMillis()-startTime));
        }
        return insertData;
    }

    private Pair<Uri, String> saveImage(Bitmap result, String mimeType) {
        String fileName = BitmapHelper.getImageFileName("");
        Log.info(LOGTAG, "saveImage mimeType:" + mimeType + " fileName:" + fileName);
        Pair<Uri, String> insertData = BitmapHelper.saveMediaImage(
                mContext, result, fileName, mimeType);
        if (insertData != null) {
            Log.info(LOGTAG, "saveImage jpeg isSave:" + insertData);
        }
        return insertData;
    }

    public static void saveImage(ImagePreset currentPreset, SimpleEditorManager panelController) {
        // Unlike processAndSaveImage, invalid input here only logs and returns, since nothing is
        // produced for the caller.
        if(currentPreset == null || panelController == null){
            Log.info(LOGTAG, "saveImage invalid input.");
            return;
        }
        Uri sourceImageUri = panelController.getUri();
        Log.info(LOGTAG, "saveImage sourceImageUri:" + sourceImageUri.toString());
        panelController.getProcessingService().saveImage(sourceImageUri,
                new ImagePreset(currentPreset));
    }

}
