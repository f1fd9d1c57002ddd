/*
 * Stamps EXIF metadata into an image opened read-write through a content URI: the current time in
 * three date tags, an empty make, the device model, and optionally an orientation. The public
 * entry passes an uninitialized orientation, so the orientation tag is not written on that path.
 * The model is replaced by UNKNOWN when the build is marked hidden and no ROM update flag is set.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.text.format.DateFormat;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.Log;

import java.io.IOException;

/**
 * ExifHelper
 *
 */
public class ExifHelper {
    private static final String TAG = "ExifHelper";

    private static final int ORIENTATION_UNINIT = -1;

    private static final int ORIENTATION_90 = 90;

    private static final int ORIENTATION_180 = 180;

    private static final int ORIENTATION_270 = 270;

    private ExifHelper() {
    }

    /**
     * 设置图片相关的信息
     *
     * @param resolver resolver
     * @param uri uri
     */
    public static void setExifData(ContentResolver resolver, Uri uri) {
        // -1 makes the private overload skip the orientation block.
        setExifData(resolver, uri, ORIENTATION_UNINIT);
    }

    private static void setExifData(ContentResolver resolver, Uri uri, int orientation) {
        if (resolver == null || uri == null) {
            Log.info(TAG, "resolver or uri is null.");
        } else {
            ParcelFileDescriptor pFd = null;
            try {
                // Opened "rw" because saveAttributes writes back through the same descriptor; the
                // descriptor is closed quietly in finally, even if opening failed.
                pFd = resolver.openFile(uri, "rw", null);
                ExifInterface exifInterface = new ExifInterface(pFd.getFileDescriptor());
                // Formatted in the EXIF layout "yyyy:MM:dd HH:mm:ss" from the device's local time,
                // and reused for all three date tags.
                String datetime = DateFormat.format("yyyy:MM:dd HH:mm:ss", System.currentTimeMillis()).toString();
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, datetime);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, datetime);
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, "");
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, getModel());
                // Degrees map to the EXIF rotate constants; any other non-negative value, such as
                // 45, writes ORIENTATION_NORMAL.
                if (orientation >= 0) {
                    String orientationValue = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ORIENTATION_90) {
                        orientationValue = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
                    } else if (orientation == ORIENTATION_180) {
                        orientationValue = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
                    } else if (orientation == ORIENTATION_270) {
                        orientationValue = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
                    }
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientationValue);
                }

                exifInterface.saveAttributes();
            } catch (IOException e) {
                // Errors are logged and swallowed, so the caller is never told the write failed.
                Log.error(TAG, "setExifData IOException");
            } catch (Exception e) {
                Log.error(TAG, "setExifData Exception:" + e.getClass());
            } finally {
                FileUtils.closeQuietly(pFd);
            }
        }
    }

    private static boolean isBuildHide() {
        // config.rom_update set to true overrides ro.build.hide and exposes the real model.
        if (SystemPropertiesEx.getBoolean("config.rom_update", false)) {
            return false;
        }
        return SystemPropertiesEx.getBoolean("ro.build.hide", false);
    }

    private static String getModel() {
        return isBuildHide() ? "UNKNOWN" : Build.MODEL;
    }
}
