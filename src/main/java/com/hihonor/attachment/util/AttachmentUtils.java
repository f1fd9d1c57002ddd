/*
 * Handles pictures picked from the gallery for an editable description web view. openGallery
 * launches the pick, and handleEditorRequestGalleryResult takes the result: on a pool thread it
 * decodes the image, re-encodes it as JPEG into a Task folder under the app's external
 * Pictures/description_picture directory and turns that file into a FileProvider Uri. Back on the
 * main thread it either inserts an img tag or swaps an existing image source in the editor HTML.
 * compressImage lowers JPEG quality round by round until the output fits a size target derived
 * from the original file size, and getDecreaseValue chooses each step. A progress dialog, held in
 * a one-slot array, is shown before the background work and dismissed from the main thread after
 * each outcome the task handles, while the path and name helpers build the Task, Event and
 * magicText folders and the prefixed file names that deleteEventCacheFile later passes on.
 */
package com.hihonor.attachment.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.hihonor.calendar.attachment.util.FileUtil;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.editevent.ImageUtil;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AttachmentUtils {
    /**
     * Request code for a gallery pick that replaces an existing image; openGallery accepts any
     * request code, and the pick result returns to the calling activity under it.
     */
    public static final int GALLERY_REQUEST_REPLACE_CODE = 105;

    public static final String DESCRIPTION_PICTURE_DIR_NAME = "description_picture";

    // 任务保存文件名
    public static final String TASK_FILENAME_PREFIX = "Task_";

    // 日历保存文件名
    public static final String EVENT_FILENAME_PREFIX = "Event_";

    /**
     * Target output size, as a percentage of the original file size, for images above 50 KB and up
     * to 1 MB when compression is requested; compressImage turns it into a byte limit.
     */
    public static final int IMG_COMPRESS_TYPE_MEDIUM_RATIO = 30;

    /**
     * Target percentage for images above 1 MB, so a 2,000,000-byte file aims at 210,000 bytes once
     * the 5% padding is added.
     */
    public static final int IMG_COMPRESS_TYPE_SMALL_RATIO = 10;

    /**
     * 1,048,576 bytes.
     */
    public static final int SIZE_OF_ONE_MB = 1024 * 1024;

    /**
     * 51,200 bytes.
     */
    public static final int SIZE_OF_FIFTY_KB = 50 * 1024;

    /**
     * Quality points removed per round by getDecreaseValue, from the largest overshoot band (4)
     * down to the smallest (1).
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_4 = 4;

    private static final int IMAGE_QUALITY_DECREATE_VALUE_3 = 3;

    private static final int IMAGE_QUALITY_DECREATE_VALUE_2 = 2;

    private static final int IMAGE_QUALITY_DECREATE_VALUE_1 = 1;

    private static final double IMAGE_RESIZED_RATE_VALUE_20 = 2.0;

    private static final double IMAGE_RESIZED_RATE_VALUE_15 = 1.5;

    private static final double IMAGE_RESIZED_RATE_VALUE_12 = 1.2;

    private static final double IMAGE_RESIZED_RATE_VALUE_11 = 1.1;

    /**
     * Serves both as the starting JPEG quality in compressImage and as the 100% ratio that asks
     * for no size reduction.
     */
    private static final int IMAGE_RESIZED_VALUE_DEFAULT = 100;

    private static final int IMAGE_RESIZED_DEVIATION_VALUE = 5;

    private static final String TAG = "AttachmentUtils";

    /**
     * 打开系统相册
     *
     * @param activity    打开相册的页面
     * @param requestCode 请求码
     */
    public static void openGallery(Activity activity, int requestCode) {
        // Without an activity there is nothing to start the picker from or to receive the result.
        if (activity == null) {
            Log.error(TAG, "activity is null");
            return;
        }
        try {
            String galleryPackageName = CountdownUtils.getGalleryPackageName(activity);
            Log.info(TAG, "openGallery: " + activity + " packageName: " + galleryPackageName);
            // An empty package name means no gallery was found, so a toast is shown and nothing is
            // launched.
            if (TextUtils.isEmpty(galleryPackageName)) {
                ToastUtils.showToast(R.string.Toast_run_galleryunable);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setPackage(galleryPackageName);
            intent.setType("image/*");
            Log.info(
                    TAG,
                    "callbackActivityPackageName:"
                            + activity.getPackageName()
                            + "callbackActivityClassName:"
                            + activity.getClass().getName());
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.Toast_run_galleryunable);
        }
    }

    /**
     * 处理选择的照片
     *
     * @param context           页面
     * @param intent            相册返回结果
     * @param webView           webView
     * @param imgCacheUri       缓存图片路径
     * @param shouldReplacePath 是否替换图片路径
     */
    public static void handleEditorRequestGalleryResult(
            String magicText,
            Context context,
            Intent intent,
            EditableWebView webView,
            String imgCacheUri,
            boolean shouldReplacePath) {
        // magicText only feeds the saved file name. shouldReplacePath, combined with a non-null
        // FileProvider Uri, swaps imgCacheUri in the HTML; otherwise a new img is inserted. A null
        // context, intent or webView returns before any dialog is shown.
        if ((context == null) || (intent == null) || (webView == null)) {
            return;
        }
        // 防止异步操作内存泄漏
        WeakReference<Context> weakReference = new WeakReference<>(context);
        WeakReference<EditableWebView> weakWeb = new WeakReference<>(webView);
        // A one-slot array lets the lambdas read the dialog and clear the slot after dismissing
        // it, which a plain local could not allow since it cannot be reassigned inside them.
        ProgressDialog[] waitDialog = new ProgressDialog[1];
        waitDialog[0] = new ProgressDialog(context);
        // Shown on the caller's thread before the pool task starts, so the caller is expected to
        // be on a thread with a Looper, normally the main thread.
        showWaitDialog(waitDialog[0], weakReference.get(), R.string.loading);
        // Decoding, encoding and file writes run on the pool; every UI change is posted back
        // through postInMainThread.
        CalendarThreadPool.getInstance().execute(
                () -> {
                    // A pick result without data gives nothing to load, so the dialog is dismissed
                    // and the task ends.
                    if (intent.getData() == null) {
                        BackgroundTaskUtils.postInMainThread(() -> dismissWaitDialog(waitDialog));
                        return;
                    }
                    Uri otherUri = intent.getData();
                    // 相册里的图片过滤
                    if (!EditableWebViewUtils.isImageAvailable(weakReference.get(), otherUri)) {
                        BackgroundTaskUtils.postInMainThread(() -> {
                            ToastUtils.showToast(R.string.file_not_support);
                            dismissWaitDialog(waitDialog);
                        });
                        return;
                    }
                    // 1.创建文件存放位置：Pictures/description_picture
                    String desPictureDirPath = getDesPictureDirPath(weakReference.get());
                    File desPictureDir = new File(desPictureDirPath);
                    if (!desPictureDir.exists()) {
                        desPictureDir.mkdirs();
                    }
                    // 2.创建文件存放位置：Pictures/description_picture/Task
                    desPictureDirPath = getDesPictureDirPath(weakReference.get(), true);
                    desPictureDir = new File(desPictureDirPath);
                    if (!desPictureDir.exists()) {
                        desPictureDir.mkdirs();
                    }
                    // 3.生成待保存的文件名
                    File saveFile = new File(desPictureDir, generateDescriptionPhotoName(magicText, 0, true));
                    // 4.保存原始图片
                    saveOriginalPhoto(weakReference.get(), otherUri, saveFile, false);
                    // 5.将缓存uri转化为FileProvider Uri
                    Uri cacheImageUri =
                            CountdownSheetActivity.getUriByFileProvider(weakReference.get(), "com.android.calendar.files", saveFile);
                    // shouldCompressedPhoto is false above, so the saved JPEG only has to fit 105%
                    // of the original size. The FileProvider Uri may be null; then the replace
                    // branch is skipped and insertPicture receives null.
                    BackgroundTaskUtils.postInMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // 把最新的描述内容更新
                                    String editorHtmlContent =
                                            EditableWebViewUtils.getDescriptionContent(webView.getHtmlContent().getContent());
                                    // The editor HTML is read here on the main thread, after
                                    // processing, so edits made while the image was being saved
                                    // are included.
                                    if (shouldReplacePath && cacheImageUri != null) {
                                        // 6.重置图片所有路径
                                        String cacheUri = cacheImageUri.toString();
                                        // 7.执行替换路径
                                        updatePicture(weakReference.get(), weakWeb.get(), imgCacheUri, cacheUri, editorHtmlContent);
                                    } else {
                                        // 7.执行插入图片
                                        AttachmentUtils.insertPicture(
                                                weakReference.get(), cacheImageUri, weakWeb.get(), editorHtmlContent);
                                    }
                                    // Same dismissal as dismissWaitDialog, clearing the slot so a
                                    // later call finds null.
                                    ProgressDialog dialog = waitDialog[0];
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        waitDialog[0] = null;
                                    }
                                }
                            });
                });
    }

    /**
     * 关闭加载进度条
     *
     * @param waitDialog 加载进度条持有者
     */
    private static void dismissWaitDialog(ProgressDialog[] waitDialog) {
        // isShowing keeps a closed dialog from being dismissed twice; clearing the slot makes
        // later calls no-ops.
        ProgressDialog dialog = waitDialog[0];
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            waitDialog[0] = null;
        }
    }

    /**
     * 显示加载进度条
     *
     * @param waitDialog 加载进度条
     * @param context    页面
     * @param resId      显示内容
     */
    public static void showWaitDialog(ProgressDialog waitDialog, Context context, int resId) {
        Log.info(TAG, "showWaitDialog");
        if (context == null) {
            return;
        }
        if (waitDialog == null) {
            return;
        }
        // A dialog that is already showing is cancelled and left closed rather than shown again,
        // so a second call turns it off.
        if (waitDialog.isShowing()) {
            waitDialog.cancel();
            return;
        }
        waitDialog.setCanceledOnTouchOutside(false);
        // 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
        waitDialog.setProgressStyle(0);
        waitDialog.setMessage(context.getResources().getString(resId));
        // Neither back nor an outside touch closes it, so it stays up until code dismisses it.
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    /**
     * 获取存放图片的路径
     *
     * @param context 页面
     */
    private static String getDesPictureDirPath(Context context) {
        // Returns an empty string when there is no context, when there is no external files
        // directory (getExternalFilesDir returns null when shared storage is unavailable) or when
        // canonicalizing fails.
        if (context == null) {
            return "";
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            return "";
        }
        try {
            String cacheFilePath = directory.getCanonicalPath() + "/" + DESCRIPTION_PICTURE_DIR_NAME;
            return cacheFilePath;
        } catch (IOException e) {
            Log.error(TAG, "getDesPictureDirPath IOException");
            return "";
        }
    }

    /**
     * 保存原始图片文件到指定地址
     *
     * @param context               页面
     * @param uri                   图片uri
     * @param saveFile              存放位置
     * @param shouldCompressedPhoto 是否压缩
     */
    public static void saveOriginalPhoto(Context context, Uri uri, File saveFile, boolean shouldCompressedPhoto) {
        // No context means nothing is decoded or written, and saveFile is left untouched.
        if (context == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
        try {
            // 获取原图
            Bitmap bitmap = ImageDecoder.decodeBitmap(source);
            // Size in bytes reported by the provider, or -1 when unknown.
            long originImageSize = getFileSizeFromUri(context, uri);
            Log.info(TAG, "image original size: " + originImageSize);
            // 压缩图片比例参数
            int compressRatio;
            // 根据原图大小执行不同比例的压缩操作
            // 图片大于1M涉嫌清晰度下降问题以及多图add操作后存储多倍原图大小图片造成性能卡顿
            // 所以此类图片选择大比例压缩
            // 图片大于50，小于1M涉嫌卡顿以及image标签内src参数过长
            // 所以此类图片选择中比例压缩
            // 图片小于50kb涉嫌颜色失真问题
            // 所以此类图片不进行压缩处理
            if (originImageSize > SIZE_OF_ONE_MB && shouldCompressedPhoto) {
                // Worked example with compression on: 3,000,000 bytes exceeds 1,048,576, so the
                // target is 10%; 500,000 bytes falls in the middle band at 30%; 40,000 bytes keeps
                // 100. With shouldCompressedPhoto false every size lands in the 100 branch.
                compressRatio = IMG_COMPRESS_TYPE_SMALL_RATIO;
            } else if ((originImageSize > SIZE_OF_FIFTY_KB) && shouldCompressedPhoto) {
                compressRatio = IMG_COMPRESS_TYPE_MEDIUM_RATIO;
            } else {
                compressRatio = IMAGE_RESIZED_VALUE_DEFAULT;
            }

            // The boolean result is not checked here; if encoding never succeeds, no file is
            // written.
            compressImage(bitmap, compressRatio, originImageSize, saveFile);
            Log.info(TAG, "save photo success");
        } catch (IOException e) {
            Log.error(TAG, "savePhotoFromUriToUri IOException" + e.getMessage());
        } catch (SecurityException e) {
            Log.error(TAG, "savePhotoFromUriToUri SecurityException");
        }
    }

    /**
     * 根据uri获取文件大小
     *
     * @param context 页面
     * @param uri     地址
     * @return 文件大小
     */
    public static long getFileSizeFromUri(Context context, Uri uri) {
        // -1 stays the result when the query returns no cursor, has no rows, reports a null size
        // or throws; compressImage then keeps its first encoding.
        long size = -1;
        Cursor cursor = null;
        try {
            // All columns are requested, but only OpenableColumns.SIZE from the first row is read.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (!cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "error in get getFileSizeFromUri");
        } finally {
            // Closed in finally so the cursor is released on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * 压缩图片
     *
     * @param image    bitmap文件
     * @param quality  压缩比例（1-100），用于计算目标大小
     * @param fileSize 原始文件大小
     * @param out      保存地址
     * @return 是否压缩成功
     */
    private static boolean compressImage(Bitmap image, int quality, long fileSize, File out) {
        boolean isCompressed = false;
        // 给原图大小增加5%padding，压缩不到位就大概率压缩失败
        long targetMaxSize = fileSize * quality / 100 * (100 + IMAGE_RESIZED_DEVIATION_VALUE) / 100;
        Log.info(TAG, " fileSize: " + fileSize + " targetMaxSize: " + targetMaxSize);
        ByteArrayOutputStream streamOutput = null;
        FileOutputStream filesStream = null;
        try {
            streamOutput = new ByteArrayOutputStream();
            // 压缩质量总是从100开始
            int qualityRank = IMAGE_RESIZED_VALUE_DEFAULT;
            // Counts encoding attempts for the log.
            int count = 0;
            // 通过循环来控制qualityRank本身
            while (true) {
                // 压缩方法
                isCompressed = image.compress(Bitmap.CompressFormat.JPEG, qualityRank, streamOutput);
                count++;
                // 当qualityRank==0时，跳出循环；
                // 或者isCompressed==true&&targetMaxSize不小于数组的大小时，跳出循环
                // An unknown size (-1) gives no target, so the first encoding is kept.
                if (qualityRank == 0
                        || (isCompressed && (fileSize < 0 || targetMaxSize >= streamOutput.toByteArray().length))) {
                    // 当isCompressed==true时，将当前数据保存到文件中，否则不作操作
                    if (isCompressed) {
                        // The target file is opened only once a JPEG is accepted, so an encode
                        // that fails even at quality 0 leaves it uncreated.
                        filesStream = new FileOutputStream(out);
                    }
                    break;
                }
                // Overshoot example: output of 300,000 bytes against a 210,000 target gives a rate
                // of about 1.43, so getDecreaseValue returns 3 and the next round encodes at 97. A
                // zero target (fileSize 0) gives an infinite rate, which drops quality straight to
                // 0 and ends the loop on the next round.
                if (isCompressed) {
                    long compressedSize = streamOutput.toByteArray().length;
                    double rate = compressedSize * 1.0 / targetMaxSize;
                    streamOutput.reset();
                    // 增大压缩比例
                    qualityRank -= getDecreaseValue(rate);
                } else {
                    // A failed encode leaves no size to measure, so quality falls by a fixed 2.
                    streamOutput.reset();
                    // 每次降低2
                    qualityRank -= IMAGE_QUALITY_DECREATE_VALUE_2;
                }
                // Clamping to 0 forces one last encode at quality 0, after which the loop exits
                // whatever the size.
                if (qualityRank < 0) {
                    qualityRank = 0;
                }
            }
            // 当isCompressed==true时，将当前数据保存到文件中，否则不作操作
            if (isCompressed) {
                // Writes the accepted buffer, which still holds the last encoding because it was
                // not reset before the break.
                streamOutput.writeTo(filesStream);
            }
            Log.info(
                    TAG,
                    new StringBuilder()
                            .append("compressImage-> quality= ")
                            .append(qualityRank)
                            .append(", count=")
                            .append(count)
                            .append(", isCompressed= ")
                            .append(isCompressed)
                            .toString());
            // True means the file holds the last accepted JPEG, which may still exceed the target
            // when quality reached 0.
            return isCompressed;
        } catch (IOException e) {
            Log.warning(TAG, "compressImage-> Failed to write stream" + e);
        } catch (SecurityException e) {
            Log.warning(TAG, "compressImage-> SecurityException Failed to write stream" + e);
        } catch (Exception e) {
            Log.warning(TAG, "compressImage Unknown Exception Failed to write stream");
        } finally {
            // Both streams are closed in finally, so the file handle is also released when writeTo
            // throws.
            if (streamOutput != null) {
                try {
                    streamOutput.close();
                } catch (IOException e) {
                    Log.warning(TAG, "compressImage-> Failed to close stream output" + e);
                }
            }
            if (filesStream != null) {
                try {
                    filesStream.close();
                } catch (IOException e) {
                    Log.warning(TAG, "compressImage-> Failed to close stream filesStream" + e);
                }
            }
        }
        // Reached only after one of the caught exceptions.
        return false;
    }

    /**
     * mgaicText设置bitmap文件写入uri
     *
     * @param context 页面
     * @param bitmap  bitmap文件
     * @return uri
     */
    public static Uri bitmapToUriConverter(Context context, Bitmap bitmap) {
        // A null bitmap returns null at once; any exception later also yields null.
        if (bitmap == null) {
            return null;
        }
        Uri uri = null;
        FileOutputStream outputStream = null;
        // 输出的文件流
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // 设置位图的采样率
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // 将位图输出到指定文件
            // 文件存储目录
            String desPictureDirPath = getDesMagicTextDirPath(context);
            File desPictureDir = new File(desPictureDirPath);
            // When the magicText folder already exists, it is passed to FileUtil.deleteCacheFolder
            // with the Event_- prefix, the same prefix generateDesMagicImageName starts its names
            // with, before the new image is written.
            if (!desPictureDir.exists()) {
                desPictureDir.mkdirs();
            } else {
                FileUtil.deleteCacheFolder(new File(desPictureDirPath), EVENT_FILENAME_PREFIX + "-");
            }
            // 文件名字
            File file = new File(desPictureDir, generateDesMagicImageName());

            byteArrayOutputStream = new ByteArrayOutputStream();
            // Encoded at quality 100 with no size target, unlike compressImage.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            outputStream = new FileOutputStream(file);
            outputStream.write(byteArrayOutputStream.toByteArray());
            outputStream.flush();
            byteArrayOutputStream.flush();
            // Uses the same FileProvider authority as the gallery path. getUriForFile throws when
            // the file lies outside that provider's configured paths, and the catch turns that
            // into a null result.
            uri = FileProvider.getUriForFile(context, "com.android.calendar.files", file);
        } catch (Exception fileIOException) {
            Log.error(TAG, "error in bitmapToUriConverter");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                Log.error(TAG, "Error in close bitmap file");
            }
        }
        return uri;
    }

    /**
     * 向编辑框中插入图片
     *
     * @param context 页面
     * @param imgUri  图片Uri
     * @param webView 编辑框
     */
    private static void insertPicture(
            Context context, Uri imgUri, EditableWebView webView, String editorHtmlContent) {
        // A null context or webView ends silently; an unsupported Uri shows a toast instead.
        if (context == null || webView == null) {
            return;
        }
        if (!EditableWebViewUtils.isImageAvailable(context, imgUri)) {
            ToastUtils.showToast(R.string.file_not_support);
            return;
        }
        String randomID = "Hn" + System.currentTimeMillis();
        // The tag travels inside a single-quoted JavaScript string, so it uses only double quotes.
        // It caps the width at half the editor and keeps the aspect ratio, and the id comes from
        // the current millisecond.
        String imgHtml =
                "<img id=\"" + randomID + "\" style=\"max-width:50%;height:auto;\"" + "src=\"" + imgUri + "\"/>";
        // Focus is requested so the editor is focused before the script runs.
        if (!webView.hasFocus()) {
            webView.requestFocusFromTouch();
        }
        // Calls the page's insertPicture function with no result callback; editorHtmlContent is
        // not used on this path.
        webView.evaluateJavascript("javascript:insertPicture('" + imgHtml + "');", null);
    }

    /**
     * 将获取画布所有img后的图片地址替换为处理后的
     *
     * @param context           页面
     * @param webView           编辑框
     * @param imgCacheUri       暂存地址
     * @param saveFileUri       处理后的保存地址
     * @param editorHtmlContent 整段描述内容
     */
    private static void updatePicture(
            Context context,
            EditableWebView webView,
            String imgCacheUri,
            String saveFileUri,
            String editorHtmlContent) {
        // Empty HTML leaves the page unchanged.
        if (TextUtils.isEmpty(editorHtmlContent)) {
            return;
        }
        String htmlString = editorHtmlContent;
        // 描述中包含此图片的暂存路径
        if (editorHtmlContent.contains(imgCacheUri)) {
            htmlString = editorHtmlContent.replace(imgCacheUri, saveFileUri);
        } else {
            // Otherwise the first entry from ImageUtil.getImgUriFromHtml is replaced, as text, by
            // a full src="…" attribute. A null or empty list leaves the HTML as it was, but it is
            // still reloaded below.
            ArrayList<String> imgSrc = ImageUtil.getImgUriFromHtml(editorHtmlContent);
            if (imgSrc != null && imgSrc.size() > 0) {
                String initImgString = imgSrc.get(0);
                htmlString = editorHtmlContent.replace(initImgString, "src=\"" + saveFileUri + "\"");
            }
        }
        // Reloads the whole page from the rewritten HTML, then stores the same string as the web
        // view's content so later reads of getHtmlContent see the new source.
        webView.loadDataWithBaseURL(null, EditableWebViewUtils.getHtmlData(context, htmlString, 1), "text/html", "utf-8", null);
        webView.getHtmlContent().setContent(htmlString);
    }

    /**
     * 获取存放图片的路径
     *
     * @param context 页面
     * @param isTask  任务与日程区分参数
     */
    public static String getDesPictureDirPath(Context context, boolean isTask) {
        if (context == null) {
            return "";
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            return "";
        }
        try {
            // isTask picks the subfolder, …/Pictures/description_picture/Task or …/Event; the
            // overload without the flag returns their parent.
            String tag = isTask ? "Task" : "Event";
            String cacheFilePath = directory.getCanonicalPath() + "/" + DESCRIPTION_PICTURE_DIR_NAME + "/" + tag;
            return cacheFilePath;
        } catch (IOException e) {
            Log.error(TAG, "getDesPictureDirPath IOException");
            return "";
        }
    }

    /**
     * 生成mgaicText用于存储图片uri的路径
     *
     * @param context 页面
     */
    public static String getDesMagicTextDirPath(Context context) {
        if (context == null) {
            return "";
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            return "";
        }
        try {
            // Sibling of the Task and Event folders, with the same empty-string fallbacks.
            String cacheFilePath = directory.getCanonicalPath() + "/" + DESCRIPTION_PICTURE_DIR_NAME + "/" + "magicText";
            return cacheFilePath;
        } catch (IOException e) {
            Log.error(TAG, "getDesPictureDirPath IOException");
            return "";
        }
    }

    /**
     * 生成存储的文件名称
     * 日程前缀+标志位+序号+时间戳
     * 任务前缀+标志位+序号+时间戳
     */
    public static String generateDescriptionPhotoName(String magicText, int index, boolean isTask) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("'IMG'-yyyyMMdd-HHmmss", Locale.US);
        // Worked examples, with <date> and <time> standing for the pattern's fields: empty
        // magicText, task, index 0 gives Task_0-IMG-<date>-<time>.jpg; magicText ab as an event
        // gives Event_ab_0_IMG-<date>-<time>.jpg.
        if (TextUtils.isEmpty(magicText)) {
            return isTask ? TASK_FILENAME_PREFIX + index + "-" + simpleDateFormat.format(date) + ".jpg" : EVENT_FILENAME_PREFIX + index + "-" + simpleDateFormat.format(date) + ".jpg";
        }
        // Event names use an underscore after the index, while task names use a hyphen.
        String fileName = isTask ? TASK_FILENAME_PREFIX + magicText + "_" + index + "-" + simpleDateFormat.format(date) + ".jpg" : EVENT_FILENAME_PREFIX + magicText + "_" + index + "_" + simpleDateFormat.format(date) + ".jpg";
        return fileName;
    }

    /**
     * 生成mgaicText图片的文件名
     *
     * @return 文件名
     */
    public static String generateDesMagicImageName() {
        // Millisecond timestamp, e.g. Event_-<millis>.jpg.
        String fileName = EVENT_FILENAME_PREFIX + "-" + System.currentTimeMillis() + ".jpg";
        return fileName;
    }

    /**
     * 删除指定日程的描述缓存文件
     *
     * @param magicText 用于生成缓存文件名的标志位
     */
    public static void deleteEventCacheFile(String magicText) {
        // Uses the application context, so no page is needed; with no external files directory the
        // path is empty.
        String desPictureDirPath = getDesPictureDirPath(Utils.getAppContext(), false);
        // Passes the Event folder and the prefix Event_<magicText>_ to FileUtil.deleteCacheFolder;
        // that prefix is how generateDescriptionPhotoName starts event names carrying this
        // magicText.
        FileUtil.deleteCacheFolder(new File(desPictureDirPath), EVENT_FILENAME_PREFIX + magicText + "_");
    }

    /**
     * Maps how far the last JPEG overshoots the target (compressed size / target) to how many
     * quality points to drop. Below 1.1 it drops 1, below 1.2 it drops 2, below 1.5 it drops 3,
     * below 2.0 it drops 4. Above that it drops rate×3, e.g. rate 3.0 drops 9.
     */
    private static int getDecreaseValue(double rate) {
        // Rates of 1.0 or below do not arrive from compressImage, because such output already
        // meets the target and ends the loop first.
        if (rate < IMAGE_RESIZED_RATE_VALUE_11) {
            return IMAGE_QUALITY_DECREATE_VALUE_1;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_12) {
            return IMAGE_QUALITY_DECREATE_VALUE_2;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_15) {
            return IMAGE_QUALITY_DECREATE_VALUE_3;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_20) {
            return IMAGE_QUALITY_DECREATE_VALUE_4;
        } else {
            // Truncated toward zero: rate 2.5 gives 7, and an infinite rate casts to
            // Integer.MAX_VALUE.
            return (int) (rate * 3);
        }
    }
}
