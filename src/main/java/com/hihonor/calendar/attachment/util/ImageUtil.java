/*
 * Prepares image attachments. It checks whether a content uri is an image, writes downscaled JPEG
 * copies that fit a byte budget, writes rotated copies of gallery images whose media store
 * orientation is non-zero, and deletes these copies later. Resizing has two stages: it decodes
 * with BitmapFactory options chosen from the quality level and source size, then re-encodes with a
 * falling JPEG quality until the output fits. Copies go under the CaptureImage storage path in a
 * folder per account id, or into the app cache directory for the attachment-based variant. The
 * resize and rotate paths fall back to the source uri when a step fails. LoadRotatedImageTask runs
 * the rotation pass off the main thread and hands the rewritten uri list to its callback.
 */
package com.hihonor.calendar.attachment.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.attachment.mode.CaptureImage;
import com.hihonor.calendar.common.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Static helpers only; the private constructor below stops instantiation.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final String TYPE_IMAGE = "image/*";
    /**
     * Steps subtracted from the JPEG quality by getDecreaseValue and compressImage.
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_1 = 1;
    private static final int IMAGE_QUALITY_DECREATE_VALUE_2 = 2;
    private static final int IMAGE_QUALITY_DECREATE_VALUE_3 = 3;
    private static final int IMAGE_QUALITY_DECREATE_VALUE_4 = 4;
    /**
     * Byte thresholds for setBitmapOptions: 10 MB or more switches to RGB_565, and each 40 MB
     * raises the sample size.
     */
    private static final int IMAGE_1M = 1024 * 1024;
    private static final int IMAGE_10M = 10 * IMAGE_1M;
    private static final int IMAGE_40M = 40 * IMAGE_1M;
    /**
     * Quality levels accepted by setBitmapOptions (10, 30, 70), each paired with its base sample
     * size; the 70 level also scales density from 100 to 75.
     */
    private static final int IMAGE_RESIZED_VALUE_DEFAULT = 100;
    private static final int IMAGE_RESIZED_VALUE_70 = 70;
    private static final int IMAGE_RESIZED_VALUE_70_SCALE = 75;
    private static final int IMAGE_RESIZED_VALUE_70_SAMPLESIZE = IMAGE_QUALITY_DECREATE_VALUE_1;
    private static final int IMAGE_RESIZED_VALUE_30 = 30;
    private static final int IMAGE_RESIZED_VALUE_30_SAMPLESIZE = 2;
    private static final int IMAGE_RESIZED_VALUE_10 = 10;
    private static final int IMAGE_RESIZED_VALUE_10_SAMPLESIZE = 4;
    /**
     * Percent slack added to the byte budget in compressImage, so output up to 5% over quality% of
     * size still counts as fitting.
     */
    private static final int IMAGE_RESIZED_DEVIATION_VALUE = 5;
    /**
     * Ratio thresholds (compressed length over budget) that getDecreaseValue uses to pick a larger
     * quality step for a larger overshoot.
     */
    private static final double IMAGE_RESIZED_RATE_VALUE_11 = 1.1;
    private static final double IMAGE_RESIZED_RATE_VALUE_12 = 1.2;
    private static final double IMAGE_RESIZED_RATE_VALUE_15 = 1.5;
    private static final double IMAGE_RESIZED_RATE_VALUE_20 = 2.0;
    /**
     * Marker inserted before the file extension of resized copies, followed by a timestamp.
     */
    private static final String IMAGE_RESIZED = "_resized_";
    /**
     * Subfolder under the per-account folder that holds rotated copies.
     */
    private static final String IMAGE_ROTATE_DIR = "rotate";
    private static final int PROGRESS_DIALOG_TIMEOUT = 15000;

    private ImageUtil() {
    }

    /**
     * isImage
     *
     * @param context application context
     * @param uri uri
     * @return boolean
     */
    public static boolean isImage(Context context, Uri uri) {
        if (context == null || uri == null) {
            Log.warning(TAG, "isImage -> uri= " + uri);
            return false;
        }
        // Mime type is inferred from the uri; a null or empty result counts as not an image.
        String mimeType = AttachmentUtil.inferMimeTypeForUri(context, uri);

        if (!TextUtils.isEmpty(mimeType)) {
            return MimeUtility.mimeTypeMatches(mimeType, TYPE_IMAGE);
        }

        return false;
    }

    /**
     * Same wildcard image match as above, for a mime type the caller already has; null or empty
     * gives false.
     */
    public static boolean isImage(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            return MimeUtility.mimeTypeMatches(mimeType, TYPE_IMAGE);
        }
        return false;
    }

    /**
     * delete the resize image
     *
     * @param attachment attachment
     * @param context context
     */
    private static void deleteResizedImage(Attachment attachment, Context context) {
        // A null attachment, null context or empty content uri is logged and ignored.
        if (attachment == null || context == null
                || TextUtils.isEmpty(attachment.contentUri)) {
            Log.warning(TAG, "deleteResizedImage -> the function contains exception parameter");
            return;
        }

        Uri uri = Uri.parse(attachment.contentUri);

        // Only image uris whose path starts with the CaptureImage storage path are deleted.
        // Gallery or other external images passed as attachments are left untouched, because their
        // paths lie outside this folder.
        if (isImage(context, uri)) {
            String accountCacheFolder = CaptureImage.getStoragePath(context);
            File deleteFile;
            // For the file uris made by Uri.fromFile in the resize methods, getPath is the
            // absolute file path, which is what the prefix test relies on.
            String accountCacheFile = uri.getPath();

            if (accountCacheFile.startsWith(accountCacheFolder)) {
                deleteFile = new File(accountCacheFile);

                if (!deleteFile.delete()) {
                    Log.warning(TAG, "deleteResizedImage -> failed to delete file");
                }
            }
        }
    }

    /**
     * delete the resize images
     *
     * @param attachmentList attachmentList
     * @param context context
     */
    public static void deleteResizedImage(List<Attachment> attachmentList, Context context) {
        // An empty or null list is logged and nothing is deleted; each entry is then handled
        // independently, so one failed delete does not stop the others.
        if (attachmentList == null || attachmentList.isEmpty() || context == null) {
            Log.warning(TAG, "deleteResizedImage -> the function contains exception parameter");
            return;
        }

        for (Attachment attachment : attachmentList) {
            deleteResizedImage(attachment, context);
        }
    }

    /**
     * delete the resize imageDir
     *
     * @param context context
     * @param accountId accountId
     */
    public static void deleteAccountCacheDirectory(Context context, String accountId) {
        if (context == null || accountId == null) {
            Log.warning(TAG, "deleteResizeImageOfAccount -> accountId=" + accountId);
            return;
        }

        // Targets the per-account folder, <storage path>/<accountId>, which holds the resized
        // copies and the rotate subfolder.
        String accountCacheFolder = CaptureImage.getStoragePath(context);
        File accountCacheDir = new File(accountCacheFolder, accountId);

        deleteAccountCacheDirectory(accountCacheDir);
    }


    private static void deleteAccountCacheDirectory(File accountCacheDir) {
        // A missing path or a plain file is logged and skipped rather than deleted.
        if (accountCacheDir == null || !accountCacheDir.exists()
                || !accountCacheDir.isDirectory()) {
            Log.warning(TAG, "deleteResizeImageOfAccount -> account accountCacheDir is null");
            return;
        }

        try {
            // listFiles returns null on an I/O error or when the path is not readable as a
            // directory.
            File[] fileList = accountCacheDir.listFiles();

            if (fileList == null) {
                Log.warning(TAG, "deleteResizeImageOfAccount -> fileList is null");
                return;
            }

            // Children are removed depth-first before the folder itself, because File.delete fails
            // on a non-empty directory. Each nested call catches its own SecurityException, so the
            // parent loop keeps going.
            for (File file : fileList) {
                if (file.isDirectory()) {
                    deleteAccountCacheDirectory(file);
                } else {
                    deleteFile(file);
                }
            }

            // A failure here, for example because a child could not be deleted, is only logged.
            if (!accountCacheDir.delete()) {
                Log.warning(TAG, "deleteAccountCacheFolder -> failed to delete accountCacheDir");
            }
        } catch (SecurityException e) {
            Log.warning(TAG, "deleteAccountCacheFolder -> failed to delete file", e);
        }
    }


    private static void deleteFile(File file) {
        // Only regular files are deleted here; directories are handled by the recursive caller.
        if (file != null && file.isFile()) {
            if (!file.delete()) {
                Log.warning(TAG, "deteleFile -> failed to delete file " + file.getName());
            }
        }
    }

    /**
     * get resized image uri
     *
     * @param context context
     * @param uri uri
     * @param quality quality
     * @param size size
     * @param accountId accountId
     * @return uri
     */
    public static Uri getResizedImageUri(Context context, Uri uri, int quality,
            long size, long accountId) {
        // Invalid input returns the source uri unchanged. The quality floor of 10 matches the
        // smallest level setBitmapOptions knows; accountId must be positive because it names the
        // cache folder.
        if (uri == null || context == null || size <= 0 || accountId <= 0 || quality < IMAGE_RESIZED_VALUE_10) {
            Log.warning(TAG, "getResizedImageUri -> uri= " + uri + ", size=" + size + ", accountId="
                    + accountId + ", quality=" + quality);
            return uri;
        }
        Bitmap srcBitmap = null;
        try {
            // The target file is only named here, not created; compressImage creates it when it
            // writes. A file name without a dot makes the insert in createResizeFile throw, which
            // the generic catch turns into returning the source uri.
            File resizeFile = createResizeFile(uri, context, accountId);
            srcBitmap = getScaledBitmap(uri, quality, size, context);

            if (resizeFile != null && srcBitmap != null) {
                boolean isCompressed = compressImage(srcBitmap, quality, size, resizeFile);

                // The decoded bitmap is recycled as soon as the JPEG bytes are written, whether or
                // not compression succeeded.
                srcBitmap.recycle();
                if (isCompressed) {
                    // The uri is replaced only when compressImage reports success, so a failed
                    // write still yields the original image.
                    uri = Uri.fromFile(resizeFile);
                }
            } else {
                Log.warning(TAG, "getResizedImageUri -> failed to get the resized image uri");
            }
        } catch (OutOfMemoryError e) {
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            // After an OutOfMemoryError, the partly built bitmap is recycled and a collection is
            // requested before the source uri is returned.
            System.gc();
            Log.warning(TAG, "getResizedImageUri ->bitmap is too large");
        } catch (SecurityException e) {
            Log.warning(TAG, "getResizedImageUri -> failed with SecurityException", e);
        } catch (Exception e) {
            Log.warning(TAG, "getResizedImageUri -> failed with Unknown exception");
        }
        return uri;
    }

    public static Uri getResizedImageUriInSece(Context context, Attachment attachment, int quality,
            long size) {
        // Without a content uri there is nothing to fall back to, so null is returned. For other
        // invalid input, the parsed original uri is returned.
        if (attachment == null || attachment.getContentUri() == null) {
            return null;
        }
        if (context == null || size <= 0 || quality < IMAGE_RESIZED_VALUE_10) {
            Log.warning(TAG, "getResizedImageUri -> uri= " + attachment
                    + ", size=" + size + ", quality=" + quality);
            return Uri.parse(attachment.getContentUri());
        }
        Uri uri = Uri.parse(attachment.getContentUri());
        String fileName = FileUtil.getContentFileName(context, uri);
        Bitmap srcBitmap = null;
        try {
            // Same decode-and-compress flow as getResizedImageUri, but the copy goes into the app
            // cache directory and no account id is needed.
            Optional<File> optionFile = createResizeFileInSECE(context, fileName);

            srcBitmap = getScaledBitmap(uri, quality, size, context);
            File resizeFile = null;
            // An empty Optional means the cache folder could not be resolved or created; the
            // source uri is then kept.
            if (optionFile != null && optionFile.isPresent()) {
                resizeFile = optionFile.get();
            }
            if (resizeFile != null && srcBitmap != null) {
                boolean isCompressed = compressImage(srcBitmap, quality, size, resizeFile);
                srcBitmap.recycle();
                if (isCompressed) {
                    uri = Uri.fromFile(resizeFile);
                }
            } else {
                Log.warning(TAG, "getResizedImageUri -> failed to get the resized image uri");
            }
        } catch (OutOfMemoryError e) {
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            Log.warning(TAG, "getResizedImageUri ->bitmap is too large");
        } catch (SecurityException e) {
            Log.warning(TAG, "getResizedImageUri -> failed with exception");
        } catch (Exception e) {
            Log.warning(TAG, "getResizedImageUri Unknown Exception");
        }
        return uri;
    }

    private static Optional<File> createResizeFileInSECE(Context context, String fileName) {
        // Builds the copy's name by inserting the marker and a timestamp before the last dot, e.g.
        // "photo.jpg" becomes "photo_resized_<timestamp>.jpg".
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_hhmmssSSS", Locale.US);
        StringBuffer stringBuffer = new StringBuffer(fileName);
        stringBuffer.insert(stringBuffer.lastIndexOf("."),
                IMAGE_RESIZED + s.format(new Date()));

        // Make sure the cache directory exists
        try {
            // getCanonicalPath can throw IOException, which falls to the catch below and yields an
            // empty result.
            String cachePath = context.getCacheDir().getCanonicalPath();
            File fileFolder = new File(cachePath);
            if (!fileFolder.exists() || !fileFolder.isDirectory()) {
                // mkdir creates only the last path element; if that fails, no file is offered.
                if (!fileFolder.mkdir()) {
                    Log.warning(TAG, "createResizeFile -> failed to create folder");
                    return Optional.empty();
                }
            }
            return Optional.of(new File(cachePath,
                stringBuffer.toString()));

        } catch (IOException e) {
           Log.warning(TAG, "createResizeFileInSECE failed");
           return Optional.empty();
       }
    }


    private static File createResizeFile(Uri uri, Context context, long accountId) {
        String fileName = FileUtil.getContentFileName(context, uri);
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_hhmmssSSS", Locale.US);
        StringBuffer stringBuffer = new StringBuffer(fileName);
        stringBuffer.insert(stringBuffer.lastIndexOf("."),
                IMAGE_RESIZED + s.format(new Date()));

        // The copy goes to <storage path>/<accountId>/<name>. mkdir below creates just the account
        // folder, so the storage path itself must already exist.
        String accountCacheFolder = CaptureImage.getStoragePath(context) + File.separator
                + accountId;
        File fileFolder = new File(accountCacheFolder);
        if (fileFolder.exists() && fileFolder.isDirectory()) {
            return new File(accountCacheFolder, stringBuffer.toString());
        } else {
            // Returns null when the folder cannot be created; the caller then logs the failure and
            // keeps the source uri.
            if (!fileFolder.mkdir()) {
                Log.warning(TAG, "createResizeFile -> failed to create folder");
                return null;
            }

            return new File(accountCacheFolder, stringBuffer.toString());
        }
    }

    private static Bitmap getScaledBitmap(Uri uri, int quality, long size, Context context) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        // Decodes the uri once with the options from setBitmapOptions. It returns null if the
        // stream cannot be opened or decoded, and the stream is closed in finally either way.
        ContentResolver contentResolver = context.getContentResolver();
        try {
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            setBitmapOptions(bitmapOptions, quality, size);
            // decodeStream itself returns null for data it cannot decode, which the caller treats
            // as failure.
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (FileNotFoundException | IllegalArgumentException e) {
            Log.warning(TAG, "getScaledBitmap ->Fail to getBitmap", e);
        } catch (Exception e) {
            Log.warning(TAG, "getScaledBitmap ->Fail to resize image", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.warning(TAG, "getScaledBitmap ->Fail to close inputStream", e);
                }
            }
        }
        return bitmap;
    }

    private static void setBitmapOptions(BitmapFactory.Options bitmapOptions, int quality,
            long size) {
        // Sample size starts at 1, so quality levels other than 10, 30 and 70 decode at full size.
        int inSampleSize = IMAGE_RESIZED_VALUE_70_SAMPLESIZE;
        int sizeValueMuti = 1;

        // For sources of 40 MB or more, the multiplier is size / 40 MB + 1. For example, 90 MB
        // gives 90 / 40 = 2, plus 1 = 3; with quality 10 that gives a sample size of 4 * 3 = 12,
        // and with quality 30, 2 * 3 = 6.
        if (size >= IMAGE_40M) {
            sizeValueMuti = (int) (size / IMAGE_40M) + 1;
        }
        if (size >= IMAGE_10M) {
            // RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory for large
            // sources.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        if (quality == IMAGE_RESIZED_VALUE_10) {
            inSampleSize = IMAGE_RESIZED_VALUE_10_SAMPLESIZE * sizeValueMuti;
        } else if (quality == IMAGE_RESIZED_VALUE_30) {
            inSampleSize = IMAGE_RESIZED_VALUE_30_SAMPLESIZE * sizeValueMuti;
        } else if (quality == IMAGE_RESIZED_VALUE_70) {
            // Below 40 MB, level 70 keeps sample size 1 and scales density 100 to 75, i.e. 0.75 of
            // each dimension. At or above 40 MB it uses only the multiplier as the sample size.
            if (sizeValueMuti == 1) {
                bitmapOptions.inScaled = true;
                bitmapOptions.inDensity = IMAGE_RESIZED_VALUE_DEFAULT;
                bitmapOptions.inTargetDensity = IMAGE_RESIZED_VALUE_70_SCALE;
            }
            inSampleSize = sizeValueMuti;
        }
        bitmapOptions.inSampleSize = inSampleSize;
    }

    private static boolean compressImage(Bitmap bitmap, int quality, long size, File file) {
        String tag = "ImageUtil";
        int qualityValue = 100;
        // Byte budget is quality% of size plus 5%. For example, quality 30 and size 2,000,000
        // gives 30 * 2,000,000 / 100 = 600,000, then * 105 / 100 = 630,000 bytes. The long cast
        // keeps the product from overflowing int.
        long spaceForQuality = (long) quality * size / qualityValue * (qualityValue + IMAGE_RESIZED_DEVIATION_VALUE)
                / qualityValue;
        int count = 0;
        boolean isCompressed = false;
        ByteArrayOutputStream out = null;
        FileOutputStream filesStream = null;
        try {
            out = new ByteArrayOutputStream();
            // Re-encodes from quality 100 downward until the output fits the budget, or until one
            // encode at quality 0 has been done. That last encode is kept even if it is still too
            // large.
            while (true) {
                isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, out);
                count++;
                if (qualityValue == 0) {
                    break;
                }
                if (isCompressed) {
                    // With a 630,000-byte budget, an encode of 945,000 bytes gives a rate of 1.5,
                    // so the quality drops by 4 to 96. An encode of 1,890,000 bytes gives a rate
                    // of 3.0, so it drops by 9.
                    long compressedLength = out.toByteArray().length;
                    if (compressedLength <= spaceForQuality) {
                        break;
                    }
                    // The buffer is cleared before the next encode, so the bytes written to the
                    // file always come from the last attempt only.
                    out.reset();
                    double rateValue = (double) compressedLength / spaceForQuality;
                    qualityValue = qualityValue - getDecreaseValue(rateValue);
                } else {
                    // A failed encode lowers the quality by a fixed 2 and tries again.
                    out.reset();
                    qualityValue = qualityValue - IMAGE_QUALITY_DECREATE_VALUE_2;
                }
                // Clamping to 0 makes the next pass encode at quality 0 and then leave the loop
                // through the check at the top.
                if (qualityValue < 0) {
                    qualityValue = 0;
                }
                if (qualityValue < 0) {
                    break;
                }
            }
            // The file is created and written only when the last encode succeeded; otherwise no
            // file is produced.
            if (isCompressed) {
                filesStream = new FileOutputStream(file);
                out.writeTo(filesStream);
            }
            Log.info(tag, "compressImage-> quality= " + qualityValue + ", count="
                    + count + ", isCompressed= " + isCompressed);
        } catch (IOException e) {
            Log.warning(tag, "compressImage-> Failed to write stream" + e);
            isCompressed = false;
        } catch (SecurityException e) {
            Log.warning(tag, "compressImage-> SecurityException Failed to write stream" + e);
            isCompressed = false;
        } catch (Exception e) {
            Log.warning(tag, "compressImage Unknown Exception Failed to write stream");
            isCompressed = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.warning(tag, "compressImage-> Failed to close stream output" + e);
                }
            }
            if (filesStream != null) {
                try {
                    filesStream.close();
                } catch (IOException e) {
                    Log.warning(tag, "compressImage-> Failed to close stream filesStream" + e);
                }

            }
        }
        return isCompressed;
    }

    private static String getRotatedPicPath(final Context context, final long accountId) {
        // Rotated copies go to <storage path>/<accountId>/rotate.
        return CaptureImage.getStoragePath(context) + File.separator + accountId + File.separator
                + IMAGE_ROTATE_DIR;
    }

    private static File createRotatedFile(final Context context, final String fileName, final long accountId) {
        String rotatedPicPath = getRotatedPicPath(context, accountId);

        File rotatedDir = new File(rotatedPicPath);
        // mkdirs creates any missing parents. A failure is only logged, so the later file write
        // fails and the caller keeps the source uri.
        if (!rotatedDir.isDirectory()) {
            if (!rotatedDir.mkdirs()) {
                Log.warning(TAG, "createRotatedFile -> failed to create rotatedDir");
            }
        }

        File rotatedFile;
        try {
            rotatedFile = FileUtil.createUniqueFile(rotatedDir, fileName);
        } catch (IOException e) {
            Log.warning(TAG, "createRotatedFile IOException");
            // Fallback naming when FileUtil cannot make a unique file: it inserts -1, -2 and so on
            // before the extension until the name is free, e.g. "IMG.jpg" becomes "IMG-1.jpg".
            // This fallback only picks a name; it does not create the file.
            rotatedFile = new File(rotatedPicPath, fileName);
            int i = 0;
            StringBuffer stringBuffer;
            while (rotatedFile.exists()) {
                stringBuffer = new StringBuffer(fileName);
                stringBuffer.insert(stringBuffer.lastIndexOf("."), "-" + (++i));
                rotatedFile = new File(rotatedPicPath, stringBuffer.toString());
            }
        }

        return rotatedFile;
    }

    private static Bitmap createRotatedBitmap(Bitmap src, int degrees, boolean disposeOriginal) {
        // Rotates the whole bitmap; createBitmap works out the new bounds, so a 90 degree turn
        // swaps width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, disposeOriginal);
        return rotatedBitmap;
    }

    private static Uri getRotatedImageUri(Context context, Uri srcUri, File rotatedFile, int degrees) {
        // Missing input returns the source uri, so the list entry stays unchanged.
        if (context == null || srcUri == null || rotatedFile == null) {
            return srcUri;
        }
        String tag = "ImageUtil";
        Uri rotatedImageUri = null;
        InputStream inputStream = null;
        FileOutputStream fileStream = null;
        ByteArrayOutputStream outputStream = null;
        Bitmap bitmap = null;
        try {
            // The output file is opened before decoding. The image is decoded at full resolution,
            // rotated, and re-encoded as JPEG at quality 100.
            fileStream = new FileOutputStream(rotatedFile);
            outputStream = new ByteArrayOutputStream();
            inputStream = context.getContentResolver().openInputStream(srcUri);
            Bitmap decoded = BitmapFactory.decodeStream(inputStream);
            bitmap = decoded == null ? null : createRotatedBitmap(decoded, degrees, false);
            boolean result = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG,
                IMAGE_RESIZED_VALUE_DEFAULT, outputStream);
            // The rotated bitmap is recycled right after compression, and the finally block
            // recycles it only if that has not happened yet.
            if (result) {
                bitmap.recycle();
                outputStream.writeTo(fileStream);
                outputStream.flush();
                rotatedImageUri = Uri.fromFile(rotatedFile);
            }
        } catch (OutOfMemoryError e) {
            Log.warning(tag, "getRotatedImageUri->OutOfMemoryError");
        } catch (FileNotFoundException e) {
            Log.warning(tag, "getRotatedImageUri->FileNotFoundException");
        } catch (IOException e) {
            Log.warning(tag, "getRotatedImageUri->IOException");
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if ( inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.warning(tag, "stream close->IOException");
                }
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                Log.warning(tag, "stream close->IOException");
            }
        }
    if (outputStream != null) {
        try {
            outputStream.close();
        } catch (IOException e) {
            Log.warning(tag, "stream close->IOException");
        }
    }
}
// Falls back to the source uri whenever the rotated file was not written.
return rotatedImageUri != null ? rotatedImageUri : srcUri;    }


    /**
     * Maps the overshoot ratio to a quality step: below 1.1 gives 1, below 1.2 gives 2, below 1.5
     * gives 3, below 2.0 gives 4. From 2.0 up it gives three times the ratio, truncated, e.g. 3.4
     * gives 10.
     */
    private static int getDecreaseValue(double rateValue) {
        if (rateValue < IMAGE_RESIZED_RATE_VALUE_11) {
            return IMAGE_RESIZED_VALUE_10_SAMPLESIZE - IMAGE_QUALITY_DECREATE_VALUE_3;
        } else if (rateValue < IMAGE_RESIZED_RATE_VALUE_12) {
            return IMAGE_RESIZED_VALUE_10_SAMPLESIZE - IMAGE_QUALITY_DECREATE_VALUE_2;
        } else if (rateValue < IMAGE_RESIZED_RATE_VALUE_15) {
            return IMAGE_RESIZED_VALUE_10_SAMPLESIZE - IMAGE_QUALITY_DECREATE_VALUE_1;
        } else if (rateValue < IMAGE_RESIZED_RATE_VALUE_20) {
            return IMAGE_RESIZED_VALUE_10_SAMPLESIZE;
        } else {
            return (int) (rateValue * 3);
        }
    }

    /**
     * LoadRotatedImageTaskCallback
     */
    public interface LoadRotatedImageTaskCallback {
        /**
         * Gets the list after rotated copies have replaced entries, together with the reason code
         * given to the task.
         */
        void onRotatedImageTaskCompleted(final ArrayList<Uri> selectedUris, final int selectType);

        void onRotatedImageTaskCancel();
    }

    /**
     * LoadRotatedImageTask
     */
    public static class LoadRotatedImageTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
        /**
         * Reason codes are not used by the task; they are only handed back through the callback.
         */
        public static final int REASON_ADD_ATT_FROM_GALLERY = 0;
        public static final int REASON_INSERT_INLINE_IMAGE = 1;

        private Context mContext;
        private int mReason;
        /**
         * doInBackground updates this same list in place and returns it, so the callback sees the
         * original list object.
         */
        private volatile ArrayList<Uri> mSelectedUriList;
        private LoadRotatedImageTaskCallback mCallback;
        private long mAccountId;

        public LoadRotatedImageTask(Context context, int reason,
                ArrayList<Uri> selectedUriList, LoadRotatedImageTaskCallback callback) {
            mContext = context;
            mReason = reason;
            mSelectedUriList = selectedUriList;
            mCallback = callback;
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void... params) {
            // Runs on the background thread, where the media store query, decoding and file writes
            // are done.
            processOrientationChangedImage(mContext, mSelectedUriList, mAccountId);
            return mSelectedUriList;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> selectedUris) {
            // onPostExecute runs on the main thread, so the callback may touch UI.
            super.onPostExecute(selectedUris);
            Log.warning(TAG, "LoadRotatedImageTask completed");
            mCallback.onRotatedImageTaskCompleted(selectedUris, mReason);
        }

        @Override
        protected void onCancelled() {
            // When the task is cancelled, onPostExecute is not called; only the cancel callback
            // fires.
            super.onCancelled();
            mCallback.onRotatedImageTaskCancel();
        }

        private void processOrientationChangedImage(Context context, ArrayList<Uri> srcList, long accountId) {
            Log.info(TAG, "processOrientationChangedImage start size " + srcList.size());
            List<String> args = new ArrayList<>();
            // When no uri is an image, args stays empty and the list is returned untouched without
            // a query.
            String select = getSelection(context, srcList, args);
            if (args.isEmpty()) {
                return;
            }
            String[] projection = {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.ORIENTATION
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, select, args.toArray(new String[args.size()]), null);
                // Column indexes 0, 1 and 2 follow the projection order: id, display name,
                // orientation. Rows with orientation 0 need no copy.
                while (cursor.moveToNext()) {
                    int degree = cursor.getInt(2);
                    if (degree == 0) {
                        continue;
                    }
                    // The uri is rebuilt from the media id, and it only matches a selected entry
                    // if that entry is an equal external-images uri. An image from another
                    // provider whose last segment happens to match an id gives index -1 and is
                    // logged instead.
                    Uri orientationChangedUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    File rotatedFile = createRotatedFile(context, cursor.getString(1), accountId);
                    int index = srcList.indexOf(orientationChangedUri);
                    if (index >= 0) {
                        // The selected uri is replaced in place, either with the rotated copy or,
                        // if rotation fails, with the same media uri.
                        srcList.set(index, getRotatedImageUri(context, orientationChangedUri,
                                rotatedFile, degree));
                    } else {
                        Log.warning(TAG, "orientationChangedUri not in selected list");
                    }
                }
                Log.info(TAG, "processOrientationChangedImage end " + srcList.size());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private String getSelection(Context context, ArrayList<Uri> selectedUriList,
                List<String> args) {
            // Builds an IN clause with one placeholder per image uri, using the last path segment
            // as the id. For example, image ids 12 and 40 give "_id in (?,?)" with args
            // ["12","40"]; non-image uris add nothing.
            StringBuffer selection = new StringBuffer(MediaStore.Images.ImageColumns._ID
                    + " in (");
            boolean isFirst = true;
            for (Uri uri : selectedUriList) {
                if (isImage(context, uri)) {
                    args.add(uri.getLastPathSegment());
                    if (isFirst) {
                        selection.append("?");
                        isFirst = false;
                    } else {
                        selection.append(",?");
                    }
                } else {
                    continue;
                }
            }
            // With no image uris the clause is "_id in ()", which the caller never runs because
            // args is empty.
            selection.append(")");
            return selection.toString();
        }
    }
}
