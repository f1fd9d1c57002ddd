/*
 * Decodes an image from a content URI into a mutable bitmap for the editor, downsampling very
 * large images, and derives a MIME type from a URI's file extension.
 */
package com.hihonor.calendar.ocr.screenshot.editor.cache;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.utils.BitmapUtils;
import com.hihonor.calendar.ocr.screenshot.utils.Utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public final class ImageLoader {
    public static final String PNG_MIME_TYPE = "image/png";

    private static final String LOGTAG = "ImageLoader";

    private static final int MAX_EDIT_LENGTH = 11000;

    private static final int MAX_PIXEL_COUNT = 13000000;

    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Looks only at the extension in the URI string, not at the content, and returns null when no
     * type is known for it.
     */
    public static String getMimeType(Uri fileUri) {
        String pathName = fileUri.toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(pathName);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * Reads the image bounds first, then decodes the pixels from the same descriptor. Any failure
     * is logged and yields null, and the descriptor is passed to Utils.close in finally on every
     * path.
     */
    public static synchronized Bitmap getEditorBitmap(final Uri uri, final Context context) {
        if (uri == null || context == null) {
            return null;
        }
        Bitmap bitmap = null;
        ParcelFileDescriptor pfd = null;
        try {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            // pfd will be closed with safe Utils.close
            if (pfd == null) {
                return null;
            }
            final FileDescriptor fd = pfd.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fd, null, opt);
            // Example: 4000 x 4000 is 16,000,000 pixels, which is over the limit, so scale is
            // 13,000,000 / 16,000,000 = 0.8125 and BitmapUtils.computeSampleSizeLarger picks the
            // sample size from it.
            final int pixelCount = opt.outWidth * opt.outHeight;
            if (pixelCount > MAX_PIXEL_COUNT) {
                final float scale = MAX_PIXEL_COUNT / (float) pixelCount;
                opt.inSampleSize = BitmapUtils.computeSampleSizeLarger(scale);
            }
            opt.inJustDecodeBounds = false;
            // The output must be mutable because BitmapCache.cache() refuses immutable bitmaps.
            opt.inMutable = true;
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opt);
        } catch (FileNotFoundException ex) {
            Log.error(LOGTAG, "BitmapFactory.decodeFileDescriptor failed for FileNotFoundException");
        } catch (SQLException | IllegalStateException | OperationCanceledException ex) {
            Log.error(LOGTAG, "BitmapFactory.decodeFileDescriptor openFileDescriptor catch "
                    + ex.getClass());
        } catch (Exception ex) {
            Log.error(LOGTAG, "BitmapFactory.decodeFileDescriptor failed:" + ex.getClass());
        } finally {
            Utils.close(pfd, "ImageLoader.getEditorBitmap");
        }
        return bitmap;
    }

    private ImageLoader() {
        // private Constructor to prevent instantiation
    }
}
