/*
 * Launches the camera to take a photo for an attachment and later resolves where the result was
 * saved. The public captureImage builds an ACTION_IMAGE_CAPTURE intent whose output URI comes from
 * a name made by the shared ImageFileNamer, and stores that URI in the static sLatestCaptureUri.
 * getCaptureAttachmentUri reads that field afterwards, so it only gives a result after a public
 * captureImage call. A URI under the "com.android.calendar.files" authority is moved from the
 * external cache to the storage path, with an extension picked from the result intent's mimeType.
 * The package-private overload writes to a caller-given file instead, and deleteTempMediaFile
 * removes leftover cache files whose names contain ".temp".
 */
package com.hihonor.calendar.attachment.mode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.calendar.attachment.util.AttachmentUtil;
import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 调用相机拍照并处理拍照结果
 */
public class CaptureImage {

    private static final String TAG = "CaptureImage";

    /**
     * The quoted 'IMG' is a literal prefix, so names look like "IMG_yyyyMMdd_HHmmss" before the
     * namer adds a counter and ".temp".
     */
    private static final String IMAGE_NAME_FORMAT = "'IMG'_yyyyMMdd_HHmmss";

    /**
     * Extra key used to pass the output file name to the camera intent
     */
    private static final String OUTPUT_NAME = "output_name";

    /**
     * Sent as true next to EXTRA_OUTPUT in both launch paths.
     */
    private static final String SAVE_TO_MEDIAPROVIDER = "save_output";

    /**
     * Written on each public captureImage call and reset to null when both launch attempts fail.
     * The file-based overload never touches it.
     */
    private static Uri sLatestCaptureUri;

    /**
     * One shared instance, so its same-second counter carries over from one capture to the next.
     */
    private static ImageFileNamer sImageFileNamer = new ImageFileNamer(IMAGE_NAME_FORMAT);


    private CaptureImage() {
    }

    /**
     * The intent first targets a fixed camera package. If that throws, the package is cleared and
     * the launch is tried once more. If both attempts fail, sLatestCaptureUri is nulled, so
     * getCaptureAttachmentUri then returns an empty list.
     */
    public static void captureImage(Activity activity, int requestCode, long videoSize) {
        Intent intent = getCaptureImageIntent(activity, videoSize);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "captureImage->take image fail, try to start by MediaIntent" + e);
            // With no package set, any app handling ACTION_IMAGE_CAPTURE can take the request.
            intent.setPackage(null);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException | SecurityException ex) {
                Log.e(TAG, "captureImage->start by MediaIntent fail" + ex);
                sLatestCaptureUri = null;
            }
        }
    }

    private static Intent getCaptureImageIntent(Context context, long videoSize) {
        Log.info(TAG, "captureImage()-->videoSize = " + videoSize);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A zero or negative videoSize leaves out both the quality and the size-limit extras.
        if (videoSize > 0) {
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 4);
            takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoSize);
        }
        takePictureIntent.setPackage("com.hihonor.camera");
        String imageName = createImageName();
        String fileName = getFileNameWithoutExt(imageName);
        // This overwrites the previous launch's URI, so only the latest capture can be resolved.
        sLatestCaptureUri = getImageFileUri(context, imageName);
        // 添加拍照结果保存到 Uri
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sLatestCaptureUri);
        takePictureIntent.putExtra(SAVE_TO_MEDIAPROVIDER, true);
        // The ".temp" part is stripped from the generated name, e.g. "IMG_..._1.temp" becomes
        // "IMG_..._1".
        takePictureIntent.putExtra(OUTPUT_NAME, fileName);
        return takePictureIntent;
    }

    /**
     * A null activity or null file only logs and returns. The file URI is turned into a content
     * URI before it is handed to the camera.
     */
    static void captureImage(Activity activity, int requestCode, File cacheImageFile) {
        if (activity == null) {
            Log.warning(TAG, "captureImage activity == null");
            return;
        }
        if (cacheImageFile == null) {
            Log.warning(TAG, "captureImage cacheImageFile == null");
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setPackage("com.hihonor.camera");
        Uri uri = Uri.fromFile(cacheImageFile);
        Uri contentUri = AttachmentUtil.convertFileUriToContentUri(activity, uri);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        // 添加拍照结果保存到 Uri
        takePictureIntent.putExtra(SAVE_TO_MEDIAPROVIDER, true);
        takePictureIntent.putExtra(OUTPUT_NAME, getFileNameWithoutExt(cacheImageFile.getName()));
        AttachmentUtil.safeStartActivityForResult(activity, takePictureIntent, requestCode);
    }

    /**
     * Splits on the literal ".temp" and keeps the text before its first occurrence: "a.temp" gives
     * "a", "b.jpg" is returned unchanged, and null or empty gives "". The name ".temp" alone
     * splits into an empty array, which is why the length is checked.
     */
    public static String getFileNameWithoutExt(String fileNameWithExt) {
        if (TextUtils.isEmpty(fileNameWithExt)) {
            return "";
        }
        String[] splitName = fileNameWithExt.split("\\.temp");
        return splitName.length > 0 ? splitName[0] : "";
    }

    private static Uri getImageFileUri(Context context, String imageName) {
        return AttachmentUtil.getCaptureImageFileUri(context, imageName);
    }

    public static String getStoragePath(Context context) {
        return AttachmentUtil.getStoragePath(context);
    }

    private static String createImageName() {
        return sImageFileNamer.buildDefaultName();
    }

    public static Uri getLatestCaptureUri() {
        return sLatestCaptureUri;
    }

    /**
     * A null intent gives ".JPG". A missing mimeType, or one matching neither mp4 nor 3gpp, gives
     * "" and so no extension.
     */
    public static String getCameraFileSuffixByIntent(Intent intent) {
        if (intent == null) {
            return ".JPG";
        } else {
            String suffix = "";
            String mimeType = intent.getStringExtra("mimeType");
            if (TextUtils.isEmpty(mimeType)) {
                Log.debug(TAG, "getFileExtByIntent()-->mimeType is Empty");
                return suffix;
            }
            mimeType = mimeType.toLowerCase(Locale.ENGLISH);
            if (mimeType.contains("mp4")) {
                suffix = ".mp4";
            } else if (mimeType.contains("3gpp")) {
                suffix = ".3gp";
            }
            return suffix;
        }
    }

    /**
     * Returns at most one URI. The list is empty when no capture is pending or the context is
     * null.
     */
    public static ArrayList<Uri> getCaptureAttachmentUri(Context context, Intent intent) {
        ArrayList<Uri> result = new ArrayList<>();
        Uri latestUri = getLatestCaptureUri();
        if (latestUri == null || context == null) {
            Log.warning(TAG, "latestUri is null ");
            return result;
        }

        Log.debug(TAG, "getCaptureAttachmentUri: " + latestUri);
        // Only URIs from this authority are renamed; any other URI is passed back as it is.
        if ("com.android.calendar.files".equalsIgnoreCase(latestUri.getAuthority())) {
            result.add(renamePhotoOrVideoByMimeType(context, latestUri,
                    getCameraFileSuffixByIntent(intent)));
        } else {
            result.add(latestUri);
        }
        return result;
    }

    /**
     * The source file is looked up in the external cache under the URI's last path segment, then
     * moved to the storage path with ".temp" replaced by the suffix. For example, "IMG_x.temp"
     * with ".mp4" becomes "<path>/IMG_x.mp4". The new URI is returned even if the rename fails;
     * the failure is only logged.
     */
    private static Uri renamePhotoOrVideoByMimeType(Context context, Uri srcFileUri, String suffix) {
        String path = getStoragePath(context);
        String fileName = srcFileUri.getLastPathSegment();
        String newFileNameWithoutExt = getFileNameWithoutExt(fileName);
        String newFileName = newFileNameWithoutExt + suffix;
        String newFilePath = path + "/" + newFileName;

        File externalCacheDir = context.getExternalCacheDir();
        File originFile = new File(externalCacheDir, fileName);
        File newFile = new File(newFilePath);
        if (!originFile.renameTo(newFile)) {
            Log.warning(TAG, "renamePhotoOrVideoByMimetype->file rename failed !");
        }
        return Uri.fromFile(newFile);
    }

    /**
     * 删除压缩等过程产生的临时文件
     */
    public static void deleteTempMediaFile() {
        File fileList = AttachmentUtil.getExternalCacheDir();
        if (!fileList.isDirectory()) {
            Log.warning(TAG, "the cache file is not a directory");
            return;
        }
        File[] cacheFileList = fileList.listFiles();
        if (cacheFileList == null) {
            Log.warning(TAG, "deleteTempMediaFile->fileList is null");
            return;
        }
        String tempMediaFileSuffix = ".temp";

        // Only regular files directly inside the cache directory are checked; subdirectories are
        // skipped, not searched.
        for (File file : cacheFileList) {
            if (!file.isFile()) {
                continue;
            }
            if (!TextUtils.isEmpty(file.getName())
                    && file.getName().contains(tempMediaFileSuffix)) {
                if (!file.delete()) {
                    Log.warning(TAG, "deleteTempMediaFile->file delete failed !");
                }
            }
        }
    }

    /**
     * Builds timestamped names that stay distinct within one second by adding a running counter.
     */
    private static class ImageFileNamer {

        private SimpleDateFormat mFormat;
        private long mLastDate;
        private int mSameSecondCount;

        private ImageFileNamer(String format) {
            mFormat = new SimpleDateFormat(format);
        }

        private String buildDefaultName() {
            long dateTaken = System.currentTimeMillis();
            return buildName(dateTaken);
        }

        private String buildName(long dateTaken) {
            Date date = new Date(dateTaken);
            // The time zone is reset on every call, so a change to the device's default zone shows
            // up in the next name.
            mFormat.setTimeZone(TimeZone.getDefault());

            String result;
            synchronized (mFormat) {
                result = mFormat.format(date);
            }

            StringBuilder sb = new StringBuilder(result);
            // Say the first call is at 10:00:00.200: the counter resets, mLastDate is set and no
            // suffix is added. A second call at 10:00:00.900 falls in the same second and gets
            // "_1". A call at 10:00:01.100 starts a new second and gets no suffix again. mLastDate
            // only moves when the second changes.
            if ((dateTaken / 1000) == (mLastDate / 1000)) {
                mSameSecondCount++;
                sb.append("_").append(mSameSecondCount);
            } else {
                mSameSecondCount = 0;
                mLastDate = dateTaken;
            }
            // 后缀小写
            sb.append(".temp");

            return sb.toString();
        }
    }

}
