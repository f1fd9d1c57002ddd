/*
 * Helpers for the picture attachments of an event or task description: they build file names and
 * folders under the app's external Pictures directory, save or recompress bitmaps there, read a
 * content URI's size, open a gallery picker and show a blocking spinner. saveBitmapToUri writes a
 * full-quality JPEG into the magicText folder and returns a FileProvider URI, while
 * savePhotoFromUriToUri decodes a picked image and hands it to compressImage with the source size
 * as the budget. Names built by createPictureFileName and buildPictureFileName start with the
 * prefixes that saveBitmapToUri and deleteEventPictures pass to FileUtil.deleteCacheFolder.
 * loadPictureIntoWebView shows the wait dialog first and then queues the copy on a thread pool.
 */
package attachment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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

import attachment2.FileUtil;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.editevent.EditableWebView;
import com.google.android.material.internal.c_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AttachmentUtils {
    private static final String TAG = "AttachmentUtils";

    /**
     * Divisor for quality percentages, and also the starting JPEG quality that
     * savePhotoFromUriToUri passes to compressImage.
     */
    private static final int PERCENT = 100;

    /**
     * Segment appended to the canonical Pictures path, followed by the subfolder Event, Task or
     * magicText.
     */
    private static final String DES_PICTURE_PATH = "/description_picture/";

    /**
     * Returns null when the bitmap is null or any step throws, including a failed FileProvider
     * lookup; otherwise it returns a content URI for a newly named JPEG in the magicText folder.
     */
    public static Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        Uri darkModePrepareUri = null;
        FileOutputStream out = null;
        ByteArrayOutputStream byteOutputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            String path = getMagicTextDirPath(context);
            File desPictureDir = new File(path);
            // An existing folder is passed to the cache cleanup with the prefix "Event_-" before
            // the new file is written.
            if (!desPictureDir.exists()) {
                desPictureDir.mkdirs();
            } else {
                FileUtil.deleteCacheFolder(new File(path), "Event_-");
            }
            File picture = new File(desPictureDir, createPictureFileName());
            byteOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the whole image is buffered in memory and
            // then written to the file in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
            out = new FileOutputStream(picture);
            out.write(byteOutputStream.toByteArray());
            out.flush();
            byteOutputStream.flush();
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this folder, or getUriForFile throws and the method returns null.
            darkModePrepareUri = FileProvider.getUriForFile(
                context, "com.android.calendar.files", picture);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "error in bitmapToUriConverter");
        } finally {
            // Both streams are closed even when writing failed; a close failure is only logged and
            // does not change the returned URI.
            try {
                if (out != null) {
                    out.close();
                }
                if (byteOutputStream != null) {
                    byteOutputStream.close();
                }
            } catch (IOException e) {
                CalendarLog.logError(TAG, "Error in close bitmap file");
            }
        }
        return darkModePrepareUri;
    }

    /**
     * 压缩图片
     * @param image 源image对象
     * @param defaultQuality 默认图片质量
     * @param fileSize 文件大小
     * @param filesPath 压缩图片路径
     */
    private static void compressImage(Bitmap image, final int defaultQuality,
                                      final long fileSize, final File filesPath) {
        // Recompresses at falling quality until the JPEG fits the budget plus a 5% allowance, then
        // writes the last result to filesPath; nothing is written if the final compress call
        // failed.
        ByteArrayOutputStream output = null;
        FileOutputStream filesStream = null;
        // 容差比列
        long targetMaxSize = defaultQuality * fileSize / PERCENT * 105L / 100L;
        // Example: defaultQuality 100 and fileSize 1,000,000 give 100*1,000,000/100 = 1,000,000,
        // then *105/100 = 1,050,000; the integer divisions run left to right in long arithmetic.
        CalendarLog.logInfoDetail(TAG, " fileSize: " + fileSize + " targetMaxSize: " + targetMaxSize);
        try {
            // count tallies compress calls and is only logged.
            int count = 0;
            output = new ByteArrayOutputStream();
            int quality = defaultQuality;
            boolean compressSuccess;
            //循环判断如果压缩后图片是否大于目标大小,大于继续压缩,否则终止.
            do {
                // compress appends to output, so every retry path resets it first, while the break
                // paths keep the bytes of the last call for writing below.
                compressSuccess = image.compress(Bitmap.CompressFormat.JPEG, quality, output);
                count ++;
                // Quality 0 ends the loop right after its one attempt, whatever the size, so the
                // loop always terminates and the 0-quality bytes are written if that call
                // succeeded.
                if (quality == 0) {
                    break;
                }
                if (!compressSuccess) {
                    // 压缩失败减少2%的质量
                    output.reset();
                    quality -= 2;
                } else {
                    long fileStreamLen = output.toByteArray().length;
                    if (fileStreamLen > targetMaxSize) {
                        output.reset();
                        // 动态调整质量下降的步长，图片越大,缩小率越小.
                        double k = (double) fileStreamLen / targetMaxSize;
                        int adjust = 1;
                        if (k < 1.1) {
                            adjust = 1;
                        } else if (k < 1.2) {
                            adjust = 2;
                        } else if (k < 1.5) {
                            adjust = 3;
                        } else if (k < 2.0) {
                            adjust = 4;
                        } else {
                            adjust = (int) (k * 3);
                        }
                        quality -= adjust;
                    } else {
                        break;
                    }
                }
                //如果调整后质量小于0, 默认使用0.
                if (quality < 0) {
                    quality = 0;
                }
            } while (quality >= 0);

            // Reflects only the last compress call, so a failure at quality 0 leaves filesPath
            // untouched.
            if (compressSuccess) {
                filesStream = new FileOutputStream(filesPath);
                output.writeTo(filesStream);
            }
            CalendarLog.logInfoDetail(TAG, "compressImage-> quality= "
                + quality + ", count=" + count + ", isCompressed= " + compressSuccess);
        } catch (IOException e) {
            CalendarLog.logWarnMessage(TAG, "compressImage-> Failed to write stream" + e);
        } catch (SecurityException e) {
            CalendarLog.logWarnMessage(TAG, "compressImage-> SecurityException Failed to write stream" + e);
        } catch (Exception e) {
            CalendarLog.logWarnMessage(TAG, "compressImage Unknown Exception Failed to write stream");
        } finally{
            // Each stream closes in its own try, so a failure closing output still lets the file
            // stream close.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                CalendarLog.logWarnMessage(TAG, "compressImage-> Failed to close stream output" + e);
            }
            try {
                if (filesStream != null) {
                    filesStream.close();
                }
            } catch (IOException e) {
                CalendarLog.logWarnMessage(TAG, "compressImage-> Failed to close stream filesStream" + e);
            }
        }
    }

    /**
     * 删除日程中已选择的描述图片
     * @param id 日程id
     */
    public static void deleteEventPictures(String id) {
        // Only the Event folder is searched. Event names from buildPictureFileName for this id
        // start with Event_<id>_, and the trailing underscore keeps Event_1_ from being the start
        // of id 12's names.
        Context context = CalendarUtils.getAppContext();
        String picturePath = getDesPictureDirPath(context, false);
        FileUtil.deleteCacheFolder(new File(picturePath),
                "Event_" + id + "_");
    }

    /**
     * Starts with the Event_- prefix used by the cleanup in saveBitmapToUri; two calls in the same
     * millisecond give the same name.
     */
    public static String createPictureFileName() {
        return "Event_" + "-" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 创建拍完照后图片保存的名字
     * @param id 日程id/prentId1
     * @param isTask 是否为任务
     * @return 拍完照后图片保存的名字
     */
    public static String buildPictureFileName(String id, boolean isTask) {

        // Locale.US keeps the digits ASCII whatever the device locale; the quoted IMG is written
        // literally.
        Date date = new Date(System.currentTimeMillis());
        final String dateFormat = "'IMG'-yyyyMMdd-HHmmss";
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);

        // An empty or null id gives Event_0-IMG-yyyyMMdd-HHmmss.jpg or the Task_ form. With an id,
        // tasks get Task_<id>_0-IMG-... and events get Event_<id>_0_IMG-..., so the separator
        // after 0 differs by type.
        if (TextUtils.isEmpty(id)) {
            if (isTask) {
                return "Task_" + 0 + "-" + dateFormatter.format(date) + ".jpg";
            }
            return "Event_" + 0 + "-" + dateFormatter.format(date) + ".jpg";
        }
        if (isTask) {
           return  "Task_" + id  + "_" + 0 + "-" + dateFormatter.format(date) + ".jpg";
        }

        return "Event_" + id  + "_" + 0 + "_" + dateFormatter.format(date) + ".jpg";
    }

    /**
     * Returns an empty string for a null context, for a missing external Pictures directory or
     * when canonicalisation fails; otherwise it returns <canonical
     * Pictures>/description_picture/magicText.
     */
    public static String getMagicTextDirPath(Context context) {
        String mMagicTextPicturePath = "";
        if (context == null) {
            return mMagicTextPicturePath;
        }
        File picturePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturePath == null) {
            return mMagicTextPicturePath;
        }

        try {
            mMagicTextPicturePath = picturePath.getCanonicalPath()
                + DES_PICTURE_PATH + "magicText";
        } catch (IOException e) {
            CalendarLog.logError(TAG, "getDesPictureDirPath IOException");
        }
        return mMagicTextPicturePath;
    }

    /**
     * Same fallbacks to an empty string as getMagicTextDirPath; the last segment is Task or Event,
     * chosen by isTask.
     */
    public static String getDesPictureDirPath(Context context, boolean isTask) {
        String picturePathCanonical = "";
        if (context == null) {
            return picturePathCanonical;
        }
        File picturePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturePath == null) {
            return picturePathCanonical;
        }

        try {
            String taskType = isTask ? "Task" : "Event";
            picturePathCanonical = picturePath.getCanonicalPath()
                + DES_PICTURE_PATH + taskType;
        } catch (IOException e) {
            CalendarLog.logError(TAG, "getDesPictureDirPath IOException");
        }
        return picturePathCanonical;
    }

    /**
     * 获取图片的文件大小
     * @param context:上下文
     * @param uri:图片uri
     * @return 文件大小
     */
    public static long getFileSizeFromUri(Context context, Uri uri) {
        // -1 means unknown: no cursor, no first row, a null SIZE value or any exception during the
        // query.
        long length = -1;
        Cursor returnCursor = null;
        try {
            returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                if (!returnCursor.isNull(sizeIndex)) {
                    length = returnCursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            CalendarLog.logError(TAG, "error in get getFileSizeFromUri");
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return length;
    }

    /**
     * 点击或上传图片后, 访问本地图片并在UI线程加载插入网页编辑器
     * @param magicTextPrefix 魔法文本字符
     * @param context 附件类
     * @param returnedIntent 本地图片返回的意图
     * @param wbWebView 网页编辑器
     * @param tag 保存路径
     * @param isTask : 日程或任务
     */
    public static void loadPictureIntoWebView(String magicTextPrefix, final Context context, Intent returnedIntent,
                                              EditableWebView wbWebView, String tag, boolean isTask) {
        // Any null argument returns before a dialog is created or work is queued.
        if (context == null || returnedIntent == null || wbWebView == null) {
            return;
        }
        // Weak references let the context and view be collected if the screen goes away while the
        // background copy runs; the view itself is also passed strongly.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        WeakReference<EditableWebView> webViewRef = new WeakReference<>(wbWebView);
        ProgressDialog dialog = new ProgressDialog(context);
        // The one-element array lets code holding it dismiss the dialog and set the slot to null.
        ProgressDialog[] pictureLoadingDialog = new ProgressDialog[] {dialog};
        // A newly created dialog is not showing, so showWaitDialog displays it instead of
        // cancelling it.
        showWaitDialog(pictureLoadingDialog[0], contextRef.get(), R.string.loading);
        ThreadPoolManager.getInstance().execute(new AttachmentCopyTask(returnedIntent, contextRef, magicTextPrefix,
            wbWebView, isTask, webViewRef, tag, pictureLoadingDialog));
    }

    /**
     * 打开图库选择图片
     * @param activity act
     * @param galleryResourceId requestCode
     */
    public static void openGallery(Activity activity, int galleryResourceId) {
        if (activity == null) {
            CalendarLog.logError(TAG, "activity is null");
            return;
        }
        try {
            String packageName = CountdownUtils.getGalleryPackageName(activity);
            CalendarLog.logInfoDetail(TAG, "openGallery: " + activity + " packageName: " + packageName);
            // Without a gallery package only the toast is shown.
            if (TextUtils.isEmpty(packageName)) {
                c_2.showToast(R.string.Toast_run_galleryunable);
                return;
            }
            // A pick intent limited to the gallery package and image types; the result comes back
            // through the activity's result callback with galleryResourceId as the request code.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setPackage(packageName);
            intent.setType("image/*");
            CalendarLog.logInfoDetail(TAG, "callbackActivityPackageName:" + activity.getPackageName() +
                "callbackActivityClassName:"
                + activity.getClass().getName());
            activity.startActivityForResult(intent, galleryResourceId);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity in that package handles the intent; the same toast is shown.
            c_2.showToast(R.string.Toast_run_galleryunable);
        }
    }

    /**
     * 保存图片到本地路径
     * @param context 上下文
     * @param image 图片
     * @param filesPath 本地路径
     */
    public static void savePhotoFromUriToUri(final Context context, final Uri image, final File filesPath) {
        if (context == null) {
            return;
        }
        ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), image);
        try {
            // Decodes the full image; an IOException or SecurityException is logged and no file is
            // written.
            Bitmap bitmap = ImageDecoder.decodeBitmap(source);
            long size = getFileSizeFromUri(context, image);
            // Without a provider size, getByteCount gives the uncompressed pixel size, for example
            // 1000*1000*4 = 4,000,000 for an ARGB_8888 bitmap, usually well above any JPEG of it.
            if (size < 0) {
                size = bitmap.getByteCount();
            }
            CalendarLog.logInfoDetail(TAG, "image original size: " + size);
            // With PERCENT as the starting quality, the target becomes the size plus 5%.
            compressImage(bitmap, PERCENT, size, filesPath);
            CalendarLog.logInfoDetail(TAG, "save photo success");
        } catch (IOException e) {
            CalendarLog.logError(TAG, "savePhotoFromUriToUri IOException" + e.getMessage());
        } catch (SecurityException e) {
            CalendarLog.logError(TAG, "savePhotoFromUriToUri SecurityException");
        }
    }

    /**
     * 等待框
     */
    public static void showWaitDialog(ProgressDialog progressDialog, Context context, int messageId) {
        CalendarLog.logInfoDetail(TAG, "showWaitDialog");
        if (context == null || progressDialog == null) {
            return;
        }

        // A dialog that is already showing is cancelled and left hidden, so a second call turns it
        // off.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
            return;
        }

        // Neither a touch outside nor back closes it; only code that dismisses or cancels it does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(messageId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
