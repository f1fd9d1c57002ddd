/*
 * Manages task images and attachment records. preloadTaskImages gathers image sources from task
 * HTML and hands them to a pooled runnable. syncTaskCache keeps a Task folder under the app files
 * directory in line with a list of image URIs, using saveThumbnails to write square JPEG
 * thumbnails. Each thumbnail file is named after the URI path that follows "task/", with slashes
 * turned into underscores, and getRoundedBitmap reads the files back by the same rule, keeping
 * rounded copies in a small shared LRU cache. The provider-call methods send image URIs to the
 * task provider, and loadAttachmentInfo builds an Attachment with name, size, MIME type and UUID
 * from a content URI.
 */
package attachment2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import androidx.room.UiActionRunnable;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanTaskRunnable;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AttachmentHelper {
    public static final int NO_FLAG = 0;

    private static final String TAG = "AttachmentHelper";

    /**
     * Single-column projection, so getMmsAttachmentFilePath reads the path at column index 0.
     */
    private static final String[] sDataColumns = { "_data" };

    /**
     * Single-column projection read at index 0 by the non-MMS branch of loadAttachmentInfo.
     */
    private static final String[] sSizeColumns = { "_size" };

    /**
     * Compared with uri.getAuthority() in loadAttachmentInfo to choose the path-based name and
     * byte-counting size branches.
     */
    private static String sMmsAuthority = "mms";

    /**
     * Keyed by the whole HTML content string passed to getRoundedBitmap, not by file name; sizeOf
     * is not overridden, so the limit counts entries and at most 10 rounded bitmaps are kept
     * process-wide.
     */
    private static LruCache<String, Bitmap> sThumbnailCache = new LruCache<>(10);

    static {
        Uri.parse("content://com.android.email.attachmentprovider");
    }

    /**
     * 通知完成
     *
     * @param callback 完成时回调
     */
    public static void checkAttachPicture(CompleteCallback callback) {
        // Runs the callback at once on the calling thread; nothing is checked or saved here.
        notifyComplete(callback);
    }

    /**
     * 保存图片，以及删除无用图片
     *
     * @param context 当前上下文
     * @param imgUri  图片uri列表
     * @param fun     完成时回调
     */
    public static void syncTaskCache(Context context, final ArrayList<String> imgUri, CompleteCallback fun) {
        // imgUri is changed in place by removeAll below, so the caller's list shrinks to the URIs
        // that still needed saving. The callback is posted to the main thread at the end,
        // whichever branch ran and whether or not any save succeeded.
        final Context appContext = context;
        String file = appContext.getFilesDir().getPath();
        File f = new File(file + "/Task");
        if (imgUri.isEmpty()) {
            // 如无图片，则删除文件夹内容
            if (f.exists()) {
                File[] files = f.listFiles();
                for (File currentFile : files) {
                    currentFile.delete();
                }
            }
        } else {
            // 如果有图片
            if (!f.exists()) {
                // 如果Task文件夹不存在，则创建
                f.mkdir();
                // 保存图片
                saveThumbnails(context, file, imgUri);
            } else {
                // 如果Task文件夹存在，则先删除无用图片，再保存图片
                // 创建集合保存存在图片名
                ArrayList<String> list = new ArrayList<>();
                File[] files = f.listFiles();
                if (files != null) {
                    for (File currentFile : files) {
                        // 遍历目录下图片名
                        // 直接比对文件名与图片路径数组，将存在集合中的文件保存名存储到集合中
                        String[] flieNames = currentFile.getName().split("_");
                        // String.split drops trailing empty strings, so a name made only of
                        // underscores such as "_" yields a zero-length array and is skipped, not
                        // deleted.
                        if (flieNames.length < 1) {
                            continue;
                        }
                        boolean isExist = false;
                        for (String str : imgUri) {
                            // Only the first two pieces are checked, by substring, so "a_b_c.jpg"
                            // matches any URI containing "a" and "b"; a name without "_" matches
                            // on its single piece.
                            if (str.contains(flieNames[0]) && (flieNames.length < 2 || str.contains(flieNames[1]))) {
                                isExist = true;
                                // The first matching URI is recorded and the search stops, so each
                                // kept file claims one URI string.
                                list.add(str);
                                break;
                            }
                        }
                        if (!isExist) {
                            // 如果图片路径数组内均无该图片，则删除该图片
                            currentFile.delete();
                        }
                    }

                    // 从列表中移除已存在的图片
                    imgUri.removeAll(list);

                    // 保存图片
                    if (imgUri.size() > 0) {
                        saveThumbnails(context, file, imgUri);
                    }
                }
            }
        }
        BackgroundTaskUtils.postMain(new UiActionRunnable(fun, 16));

    }

    /**
     * 任务预加载图片等相关工作，同步缩略图
     *
     * @param appCtx   应用上下文
     * @param tasks    任务列表
     * @param callBack 完成时回调
     */
    public static void preloadTaskImages(Context appCtx, List<EntityTask> tasks, CompleteCallback callBack) {
        // 图片路径数组
        final ArrayList<String> arrayList = new ArrayList<>();
        // Only non-null tasks with hasAttach equal to 1 whose HTML has an img tag add sources;
        // sources are appended in task order and duplicates are kept.
        for (EntityTask entityTask : tasks) {
            if (entityTask == null) {
                continue;
            }
            if (entityTask.hasAttach == 1 && containsImageTag(entityTask.htmlContent)) {
                arrayList.addAll(ImageSourceExtractor.extractImageSources(entityTask.htmlContent));
            }
        }
        // 新开线程单独保存文件
        ThreadPoolManager.getInstance().execute(new SmartScanTaskRunnable(appCtx, arrayList, callBack, 2));
    }

    /**
     * Invoked synchronously by checkAttachPicture and posted to the main thread by syncTaskCache.
     */
    public static interface CompleteCallback {
        void onComplete();
    }

    public static boolean containsImageTag(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Matches the literal "<img " with its trailing space, ignoring case: "<IMG src=..."
        // matches, while "<img>" or "<img" followed by a newline does not. A null or empty string
        // returns false before compiling.
        Pattern p = Pattern.compile("<img ", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.find();
    }

    // 彩信保存了绝对路径,getContentFileName和_display_name一样都是直接取得url里文件名称,彩信应通过绝对路径来取得;
    private static String getMmsAttachmentFilePath(Context context, Uri contentUriOrPath) {
        // Returns the first row's _data value, or null when there is no row or the query fails in
        // any way, including a null cursor; loadAttachmentInfo also calls this for the media
        // authority.
        String path = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUriOrPath, sDataColumns, null, null, null);
            if (cursor.moveToFirst()) {
                int index = 0;
                path = cursor.getString(index);
            }
        } catch (SQLException | IllegalArgumentException e) {
            CalendarLog.errorWithThrowable(TAG, "getMmsAttachmentFilePath->Exception e:" + e.getMessage(), e);
        } catch (Exception e) {
            CalendarLog.error(TAG, "getMmsAttachmentFilePath-> other Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    private static int getAttachmentSize(Context context, Uri contentUri) {
        ContentResolver resolver = context.getContentResolver();
        // The size is found by reading the whole stream one byte at a time and counting. A null
        // URI returns 0, and on a read failure the count reached so far is returned.
        int size = 0;
        if (contentUri == null) {
            return 0;
        }
        InputStream fileInputStream = null;
        try {
            fileInputStream = resolver.openInputStream(contentUri);
            while (fileInputStream.read() != -1) {
                size++;
            }
        } catch (IOException ie) {
            CalendarLog.error(TAG, "IOException: read file failed.");
        } catch (Exception e) {
            CalendarLog.error(TAG, "other Exception");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    CalendarLog.error(TAG, "getAttachmentSize->IOException caught while closing stream");
                }
            }
        }
        return size;
    }

    /**
     * 获取圆角图片即缩略图
     *
     * @param radius  圆角半径
     * @param htmlCon htmlCon
     * @param url     缩略图目录路径前缀
     * @return 圆角图
     */
    public static Bitmap getRoundedBitmap(int radius, String htmlCon, String url) {
        Bitmap bitmap = null;
        // A cache hit returns the same Bitmap instance to every caller with that HTML.
        bitmap = sThumbnailCache.get(htmlCon);
        if (bitmap != null) {
            return bitmap;
        }
        Uri uri = Uri.parse(ImageSourceExtractor.extractImageSources(htmlCon).get(0).trim().replace("src=", "")
                .replace("\"", ""));
        String prefixUri = uri.getPath();
        String[] p = prefixUri.split("task/");
        // That path splits into ["/", "abc/img1.jpg"]; with no "task/" segment null is returned
        // and nothing is cached, so the work repeats on the next call.
        if (p.length <= 1) {
            return null;
        }
        // url is prefixed as it is, so it must end with the folder separator; the example yields
        // url + "abc_img1.jpg", the same name saveThumbnails wrote.
        String fileName = url + p[1].replace("/", "_");
        bitmap = BitmapFactory.decodeFile(fileName);
        // A missing or undecodable thumbnail returns null without caching.
        if (bitmap == null) {
            return null;
        }
        // 设置绘图的大小
        Bitmap outBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBmp);
        // 控制圆角
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The CLAMP shader paints the source pixels at their own positions inside the rectangle;
        // the same radius is used on both axes, and 0 gives a square copy.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        // 将图片按设定好的进行绘制
        canvas.drawRoundRect(rect, radius, radius, paint);
        sThumbnailCache.put(htmlCon, outBmp);
        return outBmp;
    }

    /**
     * 获取任务场景调用provider时的传参信息
     *
     * @param activity    上下文
     * @param entityTask  实体任务
     * @param imageUris   图片路径
     * @param isAttachImg 是否是图片
     * @return Pair<ArrayList < Uri>, ArrayList < Uri>>
     */
    public static Pair<ArrayList<Uri>, ArrayList<Uri>> getTaskProviderUriByCall(Context activity, EntityTask entityTask,
            ArrayList<String> imageUris, boolean isAttachImg) {
        if (activity == null || entityTask == null) {
            CalendarLog.info(TAG, "getTaskProviderUriByCall activity or entityTask is null");
            // Null context or task gives null, the same result as an empty list or a rejected
            // provider call.
            return null;
        }
        ArrayList<Uri> imageFiles = new ArrayList<>();
        ArrayList<Uri> imageFile;
        if (imageUris.size() > 0) {
            for (String entry : imageUris) {
                Uri uri = Uri.parse(entry.trim().replace("src=", "").replace("\"", ""));
                // An available URI is granted read and write to the calendar provider package and
                // listed. An unavailable one is listed only if it already points at the calendar
                // files provider, and any other is dropped, so imageFiles can be shorter than
                // imageUris.
                if (HtmlEditorUtils.isUriAvailable(activity, uri)) {
                    activity.grantUriPermission("com.android.providers.calendar", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    imageFiles.add(uri);
                } else if (uri.toString().startsWith("content://com.android.providers.calendar.files/")) {
                    imageFiles.add(uri);
                    CalendarLog.info(TAG, "getTaskProviderUriByCall call imageUri " + uri);
                }
            }

            Bundle taskBundle = new Bundle();
            taskBundle.putSerializable("image_uri_list", imageFiles);
            taskBundle.putSerializable("parentUuid", entityTask.uuid);

            // 如果是图片，携带0，如果是非图片，携带1
            String flag = isAttachImg ? "0" : "1";
            // 调用provider
            try {
                Bundle extras = activity.getContentResolver()
                        .call("com.android.calendar.task", "attachImgResource", flag, taskBundle);
                // first holds the URIs sent and second the provider's returned list;
                // replaceImageUris pairs them by index.
                imageFile = extras.getParcelableArrayList("image_file_list");
                return new Pair<>(imageFiles, imageFile);
            } catch (SecurityException e) {
                // A SecurityException is logged and the method falls through to return null.
                CalendarLog.severe(TAG, "saveToDoEditorData in saveEditor Data");
            }
        }
        return null;
    }

    /**
     * 授权图片路径
     *
     * @param imageUris 图片路径
     * @return ArrayList<Uri>
     */
    public static ArrayList<Uri> grantImageUris(ArrayList<String> imageUris) {
        // Unlike getTaskProviderUriByCall, every URI is included without an availability check,
        // and the call uses the application context.
        ArrayList<Uri> imageFiles = new ArrayList<>();
        if (imageUris.size() > 0) {
            for (String entry : imageUris) {
                Uri uri = Uri.parse(entry.trim().replace("src=", "").replace("\"", ""));
                imageFiles.add(uri);
            }

            // Mode "2" is sent and the reply is ignored. The parsed list is returned whether or
            // not the call succeeded, and an empty input returns an empty list without calling the
            // provider.
            Bundle taskBundle = new Bundle();
            taskBundle.putSerializable("image_uri_list", imageFiles);

            // 调用provider
            try {
                // 不需要返回参数
                CalendarUtils.getAppContext().getContentResolver()
                        .call("com.android.calendar.task", "attachImgResource", "2", taskBundle);
            } catch (SecurityException e) {
                CalendarLog.severe(TAG, "SecurityException error in taskDetailFragment setDescriptionView");
            }
        }
        return imageFiles;
    }

    /**
     * 封装了Attachment参数
     *
     * @param context 上下文
     * @param uri     附件uri
     * @return com.hihonor.calendar.attachment.mode.Attachment
     */
    public static Attachment loadAttachmentInfo(Context context, Uri uri) {
        if (context == null || uri == null) {
            CalendarLog.info(TAG, "loadAttachmentInfo-->direct return (content or uri == null)");
            return null;
        }

        Attachment attachment;
        String fileName;
        int size;

        String mimeType;
        int numericFlags = AttachmentUtil.NONE;

        if (sMmsAuthority.equals(uri.getAuthority())) {
            // 彩信保存了绝对路径,getContentFileName和_display_name一样都是直接取得url里文件名称,彩信应通过绝对路径来取得;
            String filePath = getMmsAttachmentFilePath(context, uri);
            // For MMS the name is the last path segment of the stored absolute path, so
            // "/x/y/part_1.jpg" gives "part_1.jpg"; a missing path gives "".
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty("/")) {
                fileName = "";
            } else {
                fileName = filePath;
                int cursor = filePath.lastIndexOf("/");
                if (cursor != -1)
                    fileName = filePath.substring(cursor + 1);
            }
        } else {
            fileName = FileUtil.getContentFileName(context, uri);
            // This sentinel name from FileUtil makes the whole method return null.
            if ("invalid_path_lack_of_permission".equals(fileName)) {
                CalendarLog.info(TAG, " loadAttachmentInfo no permission error,return");
                return null;
            }
        }
        ContentResolver resolver = context.getContentResolver();
        // -1 marks the size as unknown until one of the branches below fills it in.
        size = -1;
        Cursor metadataCursor = null;

        // 如果当前Authority匹配mms，直接使用ContentResolver读取文件内容
        if (sMmsAuthority.equals(uri.getAuthority())) {
            // 判断是否是在彩信中的文件
            size = getAttachmentSize(context, uri);
            // A count of 0 becomes -1 so the file-based fallback below still runs.
            size = size > 0 ? size : -1;
        } else if ("com.google.provider.NotePad".equals(uri.getAuthority())) {
            // This authority gets size 0, which is not below zero, so the fallback is skipped.
            size = 0;
        } else {
            // 非彩信
            long length = -1;
            try {
                metadataCursor = resolver.query(uri, sSizeColumns, null, null, null);
                if (metadataCursor != null && metadataCursor.moveToFirst()) {
                    length = metadataCursor.getLong(0);
                    // 获取文件大小
                    if (length <= 0 && "media".equals(uri.getAuthority())) {
                        String filePath = getMmsAttachmentFilePath(context, uri);
                        if (!TextUtils.isEmpty(filePath)) {
                            File videoFile = new File(filePath);
                            if (videoFile.exists()) {
                                length = videoFile.length();
                            } else {
                                CalendarLog.warn(TAG, "getAttachmentSizeWithoutMms file is null");
                            }
                        }
                    }
                }
            } catch (SQLException | IllegalArgumentException | SecurityException e) {
                CalendarLog.errorWithThrowable(TAG, "getAttachmentSizeWithoutMms->Exception ex:" + e.getMessage(), e);
            } catch (Exception e) {
                CalendarLog.error(TAG, "getAttachmentSizeWithoutMms->other exception");
            } finally {
                if (metadataCursor != null) {
                    metadataCursor.close();
                }
            }
            // The long is cast to int, so a length above Integer.MAX_VALUE wraps, and a negative
            // result goes to the fallback below.
            size = (int) length;
        }

        // 如果没有获取到文件大小，根据文件获取
        if (size < 0) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                String path = uri.getPath();
                if (path != null) {
                    size = (int) new File(path).length();
                }
            }
            if (size < 0)
                size = 1;
        }

        // A persistable read grant keeps the document readable across restarts; if it is refused,
        // the error is logged and the attachment is still built.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 授权读取文档
            try {
                context.getContentResolver()
                        .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                CalendarLog.error(TAG, "Failed to take permission," + " for URI:" + uri.toString() + " info:" + e
                        .getMessage());
            }
        }

        // 保存相关信息
        attachment = new Attachment();
        // 音频名字中含有冒号时去掉冒号
        if (!TextUtils.isEmpty(fileName) && fileName.contains("：") && fileName.endsWith("amr")) {
            // For example, "12：30.amr" becomes "Recording_1230.amr"; only the full-width colon is
            // removed.
            fileName = "Recording_" + fileName.replace("：", "");
        }
        attachment.fileName = fileName;
        attachment.contentUri = uri.toString();
        attachment.size = size;

        // 获取文件类型
        try {
            mimeType = AttachmentUtil.inferMimeTypeForUri(context, uri);
        } catch (IllegalArgumentException e) {
            mimeType = null;
            CalendarLog.errorWithThrowable(TAG, "loadAttachmentInfo-> ", e);
        }

        // The MIME type inferred from the URI wins; the file name is tried only when that is
        // empty, and otherwise the empty value is stored.
        if (!TextUtils.isEmpty(mimeType)) {
            // 从文件信息中获取到了文件类型
            attachment.mimeType = mimeType;
        } else if (!TextUtils.isEmpty(fileName)) {
            // 根据文件名获取文件类型
            attachment.mimeType = AttachmentUtil.getMimeType(fileName);
        } else {
            attachment.mimeType = mimeType;
        }

        // The downloaded size is set to the full size, so the attachment reads as already
        // complete.
        attachment.uiDownloadedSize = size;
        attachment.createTime = System.currentTimeMillis();

        // 接口参数不能为空
        if (!(resolver == null || TextUtils.isEmpty(Intent.ACTION_SEND))) {
            // 对于联系人名片vCard，需要特殊处理
            if ("content".equalsIgnoreCase(uri.getScheme()) && "com.android.contacts"
                    .equalsIgnoreCase(uri.getAuthority())
                    && "text/x-vcard".equalsIgnoreCase(resolver.getType(uri))) {
                // For an ordinary contacts vCard, a size of 0 or less is replaced by a full byte
                // count of the stream.
                if (!uri.toString().startsWith("content://com.android.contacts/contacts/as_multi_vcard_large")) {
                    if (attachment.size <= 0) {
                        attachment.size = getAttachmentSize(context, uri);
                    }
                } else {
                    // A large multi-vCard is copied into the cache; a two-element result means the
                    // copy succeeded, and an empty array leaves size and contentUri as they were.
                    String[] result = getLargeVcardInfo(context, uri);
                    if (result.length == 2) {
                        if (attachment.size < 0) {
                            int value = attachment.size;
                            String id = result[0];
                            try {
                                // The byte count from the copy replaces a negative size; if it
                                // cannot be parsed, the old size stays.
                                value = Integer.parseInt(id);
                            } catch (NumberFormatException e) {
                                CalendarLog.errorWithThrowable("AttachmentUtil", "parseLong->idStr = " + id, e);
                            }
                            attachment.size = value;
                        }
                        String filePath = result[1];
                        String contentUri;
                        if (TextUtils.isEmpty(filePath)) {
                            contentUri = "";
                        } else {
                            // The attachment then points at the cached copy through a calendar
                            // files URI that carries the path as the filePath query parameter.
                            contentUri = Uri.parse("content://com.android.calendar.files/attach_path/").buildUpon()
                                    .appendQueryParameter("filePath", filePath).build().toString();
                        }
                        attachment.contentUri = contentUri;
                    }
                }
            }
        } else {
            CalendarLog.info("AttachmentUtil", "some parameters are null");
        }
        // 设置附件uuid
        if (TextUtils.isEmpty(uri.getPath())) {
            // A URI with no path gets a random UUID. Otherwise the image prefix is used if there
            // is one, or the UUID is left unset here.
            attachment.attachmentUUID = UUID.randomUUID().toString();
        } else if (!TextUtils.isEmpty(AttachmentUtil.getImagePrefix(uri))) {
            attachment.attachmentUUID = AttachmentUtil.getImagePrefix(uri);
        } else {
            CalendarLog.info(TAG, " can not get uuid from uri ");
        }
        // 返回数据
        return attachment;
    }

    /**
     * 将大vCard内容写入缓存文件
     *
     * @param context 上下文
     * @param uri     vCard uri
     * @return String[2] {字节数, 缓存文件路径}，失败时返回空数组
     */
    private static String[] getLargeVcardInfo(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        File cacheFile;
        try {
            File cacheDir = context.getCacheDir();
            // The temp file name starts with a timestamp (kk is the 1 to 24 hour); createTempFile
            // adds a unique part, so calls in the same second do not collide.
            cacheFile = File.createTempFile(new SimpleDateFormat("yyyy-MM-dd-kk:mm:ss", Locale.US)
                    .format(new Date()), ".attachment", cacheDir);
        } catch (IOException e) {
            CalendarLog.severe("AttachmentUtil", "generateCachefile->Failed to get cache file");
            cacheFile = null;
        }
        if (cacheFile == null) {
            return new String[0];
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        int count;
        String canonicalPath;
        try {
            outputStream = new FileOutputStream(cacheFile);
            inputStream = resolver.openInputStream(uri);
            // The stream is copied one byte per read call; count ends at the bytes copied.
            byte[] buffer = new byte[1];
            count = 0;
            while (true) {
                int read = inputStream.read(buffer);
                // A read of 0 is treated as the end of the stream, just like -1.
                if (read <= 0) {
                    break;
                }
                count += read;
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            canonicalPath = cacheFile.getCanonicalPath();
            CalendarLog.debug("AttachmentUtil", "getLargeVcardInfo->Cached to %s" + canonicalPath);
            // 可用空间不足总空间的四分之一（最多100MB）时删除缓存文件
            File cacheDir = context.getCacheDir();
            // After copying, the free space is compared with a quarter of the total, capped by the
            // constant. For example, with 200 MB total the threshold is 50 MB, and 40 MB usable
            // deletes the copy and returns an empty array.
            long usableSpace = cacheDir.getUsableSpace();
            float quarter = cacheDir.getTotalSpace() * 0.25F;
            if (usableSpace < (quarter < 1.048576E08F ? quarter : 1.048576E08F)) {
                cacheFile.delete();
                CalendarLog.info("AttachmentUtil",
                        "getLargeVcardInfo->Low memory (%d/%d). Can't cache attachment %s,filedeleted = ");
                return new String[0];
            }
        } catch (Exception e) {
            // Any failure deletes the partial copy; the streams are still closed in finally.
            cacheFile.delete();
            CalendarLog.error("AttachmentUtil", "getLargeVcardInfo Unknown exception");
            return new String[0];
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                CalendarLog.info("AttachmentUtil", "getLargeVcardInfo->Failed to close stream,IOException :");
            } catch (Exception e) {
                CalendarLog.info("AttachmentUtil", "getLargeVcardInfo Unknown exception");
            }
        }
        // The count is a decimal string that loadAttachmentInfo parses back to an int.
        return new String[] { String.valueOf(count), canonicalPath };
    }

    /** 替换正文中的图片uri **/
    public static String replaceImageUris(
            Pair<ArrayList<Uri>, ArrayList<Uri>> imageUris, EntityTask entityTask, String content) {
        // Both lists must be non-empty; the loop runs over second and reads first at the same
        // index, so first must be at least as long as second.
        if (imageUris != null && imageUris.first != null && imageUris.first.size() > 0
                && imageUris.second != null && imageUris.second.size() > 0) {
            // hasAttach is set to 1 even if every returned URI is null.
            entityTask.hasAttach = 1;
            String stringUrl;
            int length = imageUris.second.size();
            for (int i = 0; i < length; i++) {
                Uri uri = imageUris.second.get(i);
                if (uri != null) {
                    // 替换正文中原本的uri
                    stringUrl = imageUris.first.get(i).toString();
                    // After the loop, attachProviderUri holds the last non-null returned URI.
                    entityTask.attachProviderUri = uri;
                    // String.replace swaps every occurrence of the old URI text in the content.
                    content = content.replace(stringUrl, uri.toString());
                }
            }
        }
        return content;
    }

    /**
     * 保存图片
     * @param context 上下文
     * @param file    应用文件目录路径
     * @param imgUri  图片uri列表
     */
    private static void saveThumbnails(Context context, String file, ArrayList<String> imgUri) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        InputStream is = null;

        // Width and height come from the same resource, so extractThumbnail scales and
        // center-crops each image into a square of that side.
        final int width = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
        final int height = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);

        // 授权路径
        ArrayList<Uri> imageFile = AttachmentHelper.grantImageUris(imgUri);
        try {
            // An IOException on any URI ends the loop, so the remaining URIs are not saved until a
            // later sync.
            for (Uri uri : imageFile) {
                is = context.getContentResolver().openInputStream(uri);
                if (is == null) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // 创建缩略图
                Bitmap imageBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                // An undecodable stream gives a null bitmap, and extractThumbnail then returns
                // null, so that URI is skipped.
                if (imageBitmap == null) {
                    CalendarHelper2.closeQuietly(is);
                    continue;
                }
                // 将图片转字节数组
                byteArrayOutputStream = new ByteArrayOutputStream();
                // 以JPEG格式、质量100压缩
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                // 取task/之后的路径作为文件名
                String[] p = uri.getPath().split("task/");
                // The name rule here must match the one in getRoundedBitmap and syncTaskCache, or
                // the thumbnails are never found or are deleted as unused.
                if (p.length <= 1) {
                    CalendarHelper2.closeQuietly(is);
                    continue;
                }
                // 文件名中的/替换为_
                String fileName = p[1].replace("/", "_");
                // 创建文件
                File imageFileBitmap = new File(file + "/" + "Task", fileName);
                // 如果当前文件不存在则进行创建
                fileOutputStream = new FileOutputStream(imageFileBitmap);
                // 将图片保存文件保存到指定路径
                byteArrayOutputStream.writeTo(fileOutputStream);
                // 保存后回收bitmap
                bitmap.recycle();
                CalendarHelper2.closeQuietly(is);
                CalendarHelper2.closeQuietly(byteArrayOutputStream);
                CalendarHelper2.closeQuietly(fileOutputStream);
            }
        } catch (IOException e) {
            CalendarLog.notice("AttachmentHelper", "checkAttachPicture " + e.getMessage());
        } finally {
            // Closes whatever the last iteration left open when the loop exits early.
            CalendarHelper2.closeQuietly(is);
            CalendarHelper2.closeQuietly(byteArrayOutputStream);
            CalendarHelper2.closeQuietly(fileOutputStream);
        }
    }

    private static void notifyComplete(CompleteCallback completeCallback) {
        // Called directly with no null check, so a null callback throws here.
        completeCallback.onComplete();
    }
}
