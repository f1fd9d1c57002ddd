/*
 * Turns content URIs chosen as attachments into Attachment records, and keeps the small image
 * thumbnails shown for tasks. loadAttachmentInfo works out a name, a byte size, a MIME type and a
 * UUID for a URI. It tries provider metadata first and falls back to file paths or full stream
 * reads. For tasks, image URIs taken from the HTML description go to the task provider through
 * ContentResolver.call, and the provider-side URIs it returns replace the local ones in the HTML.
 * checkAttachPicture brings the files/Task thumbnail directory in line with the images still
 * referenced, off the main thread, and getTaskPicture reads those thumbnails back as rounded
 * bitmaps through a shared ten-entry cache.
 */
package com.hihonor.calendar.attachment.util;

import android.content.ContentResolver;
import android.content.Context;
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
import android.os.Process;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentHelper {
    /**
     * CONTENT_URI and AUTHORITY name the same provider authority, one parsed as a Uri and one kept
     * as a plain string.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.android.email.attachmentprovider");
    public static final String AUTHORITY = "com.android.email.attachmentprovider";
    private static final String TAG = "AttachmentHelper";
    private static final int ATTACHMENT_META_DATA_COLUMN_SIZE = 0;
    private static final String[] ATTACHMENT_DATA_PROJECTION = new String[]{"_data"};
    private static final String[] ATTACHMENT_META_SIZE_PROJECTION = new String[]{"_size"};
    public static final String LARGE_VCARD_CONTENT_URI = "content://com.android.contacts/contacts/as_multi_vcard_large";
    /**
     * Incoming URIs with this authority are routed to the MMS name and size lookups, which read
     * the _data column path instead of provider metadata.
     */
    private static String MMS_AUTHORITY = "mms";
    /**
     * Rounded task thumbnails keyed by the full HTML description string; the default sizeOf counts
     * entries, so at most ten bitmaps are held and the least recently used is evicted first.
     */
    private static LruCache<String, Bitmap> sBitmapCache = new LruCache(10);

    public AttachmentHelper() {
    }

    /**
     * Returns null when context or URI is null, or when the file-name lookup gives the
     * lack-of-permission marker. attachSize is used only when no real size can be found, and
     * getFileSizeFromUri then reports attachSize + 1. For large contact vCards the result's
     * contentUri may be swapped for a cached file URI.
     */
    public static Attachment loadAttachmentInfo(Context context, Uri attUri, String action, int attachSize) {
        if (context != null && attUri != null) {
            String fileName = null;
            if (MMS_AUTHORITY.equals(attUri.getAuthority())) {
                fileName = getMmsAttachmentName(context, attUri);
            } else {
                fileName = FileUtil.getContentFileName(context, attUri);
                if ("invalid_path_lack_of_permission".equals(fileName)) {
                    Log.warning("AttachmentHelper", " loadAttachmentInfo no permission error,return");
                    return null;
                }
            }

            // fileName may be null here; processSpecialSymbol then passes it through, and MIME
            // inference relies on the resolver alone.
            int size = getFileSizeFromUri(context, attUri, attachSize);
            // Only document URIs get a persistable read grant, so the attachment can be reopened
            // after a restart; a refused grant is logged and the info is still returned.
            takePersistableUriPermission(context, attUri);
            Attachment attInfo = new Attachment();
            attInfo.fileName = processSpecialSymbol(fileName);
            attInfo.contentUri = attUri.toString();
            attInfo.size = size;
            attInfo.mimeType = getContentType(context, attUri, fileName);
            // The downloaded size equals the full size, which marks a local attachment as already
            // complete.
            attInfo.uiDownloadedSize = size;
            attInfo.createTime = System.currentTimeMillis();
            // Runs after size is set, because the vCard handling only refills the size when it is
            // zero or negative.
            updateVcardAttachment(context, attInfo, attUri, action);
            // URIs without a path get a fresh random UUID; otherwise the UUID is read from the
            // URI, and if none is found attachmentUUID stays unset.
            if (TextUtils.isEmpty(attUri.getPath())) {
                attInfo.attachmentUUID = UUID.randomUUID().toString();
            } else if (!TextUtils.isEmpty(AttachmentUtil.getAttachUUidByUri(attUri))) {
                attInfo.attachmentUUID = AttachmentUtil.getAttachUUidByUri(attUri);
            } else {
                Log.warning("AttachmentHelper", " can not get uuid from uri ");
            }

            return attInfo;
        } else {
            Log.warning("AttachmentHelper", "loadAttachmentInfo-->direct return (content or uri == null)");
            return null;
        }
    }

    /**
     * Acts only on vCard URIs coming from contacts. An ordinary vCard whose size is still zero or
     * negative gets it by counting stream bytes. The large multi-vCard URI is resolved through
     * getLargeVcardInfo, whose two-element answer holds the size text first and the cache file
     * second.
     */
    private static void updateVcardAttachment(Context context, Attachment attInfo, Uri attUri, String action) {
        if (AttachmentUtil.isVcardAttUriFromContact(context.getContentResolver(), attUri, action)) {
            if (!attUri.toString().startsWith("content://com.android.contacts/contacts/as_multi_vcard_large")) {
                if (attInfo.size <= 0) {
                    attInfo.size = getAttachmentSize(context, attUri);
                }

            } else {
                String[] vcardInfo = AttachmentUtil.getLargeVcardInfo(context, attUri);
                if (vcardInfo.length == 2) {
                    // This test is stricter than the other branch, so a size of exactly 0 is kept;
                    // parseLong falls back to the current size when the text does not parse.
                    if (attInfo.size < 0) {
                        attInfo.size = AttachmentUtil.parseLong(vcardInfo[0], attInfo.size);
                    }

                    // Swapping contentUri makes later reads go to the cached file instead of the
                    // large contact URI.
                    attInfo.contentUri = AttachmentUtil.buildCachedFileUri(vcardInfo[1]);
                }

            }
        }
    }

    /**
     * Counts bytes by reading the whole stream one byte at a time, so the cost grows with file
     * size. On any failure the count reached so far is returned: an error after 512 bytes gives
     * 512. A null URI gives 0.
     */
    private static int getAttachmentSize(Context context, Uri contentUri) {
        ContentResolver resolver = context.getContentResolver();
        if (contentUri == null) {
            return 0;
        } else {
            InputStream is = null;
            int count = 0;

            int result;
            try {
                is = resolver.openInputStream(contentUri);

                while(is.read() != -1) {
                    ++count;
                }

                result = count;
                return result;
            } catch (IOException e) {
                Log.e("AttachmentHelper", "IOException: read file failed.");
            } catch (Exception e) {
                Log.e("AttachmentHelper", "other Exception");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e("AttachmentHelper", "getAttachmentSize->IOException caught while closing stream");
                    }
                }

            }

            result = count;
            return result;
        }
    }

    /**
     * Asks AttachmentUtil to infer the type from the URI first. If that throws
     * IllegalArgumentException or gives nothing, the type is guessed from the file name with an
     * empty default. Null comes back when both fail and fileName is empty.
     */
    private static String getContentType(Context context, Uri contentUri, String fileName) {
        String inferredMimeType = null;

        try {
            inferredMimeType = AttachmentUtil.inferMimeTypeForUri(context, contentUri);
        } catch (IllegalArgumentException e) {
            Log.warning("AttachmentHelper", "loadAttachmentInfo-> ", e);
        }

        if (TextUtils.isEmpty(inferredMimeType) && !TextUtils.isEmpty(fileName)) {
            inferredMimeType = AttachmentUtil.inferMimeType(fileName, "");
        }

        return inferredMimeType;
    }

    /**
     * Reads the MMS part's _data file path and keeps only its file name; a null path is passed
     * straight to FileUtil.getFileName.
     */
    private static String getMmsAttachmentName(Context context, Uri attUri) {
        String mmsAttaFilePath = getAttachmentFilePath(context, attUri);
        return FileUtil.getFileName(mmsAttaFilePath);
    }

    /**
     * Names that hold a full-width colon and end in amr are treated as recordings: "12：30.amr"
     * becomes "Recording_1230.amr". Every other name, null included, is returned unchanged.
     */
    private static String processSpecialSymbol(String fileName) {
        return fileName != null && fileName.contains("：") && fileName.endsWith("amr") ? "Recording_" + fileName.replace("：", "") : fileName;
    }

    /**
     * Queries the _data column and returns the first row's value, or null when there is no row or
     * the query fails; the cursor is closed in every path.
     */
    private static String getAttachmentFilePath(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String attachmentFilePath = null;
        Cursor query = null;

        String result;
        try {
            query = resolver.query(uri, ATTACHMENT_DATA_PROJECTION, (String)null, (String[])null, (String)null);
            if (query.moveToFirst()) {
                attachmentFilePath = query.getString(0);
            }

            result = attachmentFilePath;
            return result;
        } catch (SQLException | IllegalArgumentException e) {
            Log.warning("AttachmentHelper", "getMmsAttachmentFilePath->Exception e:" + e.getMessage(), e);
            result = attachmentFilePath;
        } catch (Exception e) {
            Log.e("AttachmentHelper", "getMmsAttachmentFilePath-> other Exception");
            result = attachmentFilePath;
            return result;
        } finally {
            if (query != null) {
                query.close();
            }

        }

        return result;
    }

    /**
     * Returns 0 for a null URI and for NotePad provider URIs, which skip every lookup. A negative
     * result from the MMS or metadata lookup triggers fallbacks. File-scheme URIs use File.length,
     * and if the size is still negative the caller's size plus one is used: size 4096 gives 4097.
     */
    public static int getFileSizeFromUri(Context context, Uri uri, int size) {
        int fileSize = 0;
        if (uri == null) {
            Log.warning("AttachmentHelper", "getFileSizeFromUri, uri is null!");
            return fileSize;
        } else {
            if (MMS_AUTHORITY.equals(uri.getAuthority())) {
                fileSize = getMmsAttachmentSize(context, uri);
            } else if (!"com.google.provider.NotePad".equals(uri.getAuthority())) {
                fileSize = getAttachmentSizeWithoutMms(context, uri);
            }

            if (fileSize < 0) {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    String path = uri.getPath();
                    if (path != null) {
                        File f = new File(path);
                        // File.length returns 0 for a missing file, which is not negative, so a
                        // missing file gives 0 instead of the size + 1 fallback.
                        fileSize = (int)f.length();
                    }
                }

                if (fileSize < 0) {
                    fileSize = size + 1;
                }
            }

            return fileSize;
        }
    }

    /**
     * Maps an empty or unreadable MMS part (count 0) to -1 so that getFileSizeFromUri applies its
     * fallbacks.
     */
    private static int getMmsAttachmentSize(Context context, Uri uri) {
        int cachedFileSize = getAttachmentSize(context, uri);
        return cachedFileSize <= 0 ? -1 : cachedFileSize;
    }

    /**
     * Reads the _size column, where -1 means unknown. -1 is returned when the cursor is null or
     * empty or an exception is caught. Media-provider rows with no positive size are measured from
     * their _data file instead, and the long is narrowed to int for callers.
     */
    private static int getAttachmentSizeWithoutMms(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor query = null;
        long size = -1L;

        try {
            query = resolver.query(uri, ATTACHMENT_META_SIZE_PROJECTION, (String)null, (String[])null, (String)null);
            if (query != null && query.moveToFirst()) {
                size = query.getLong(0);
                // The media provider may report no size; fall back to the file on disk.
                if (size <= 0L && "media".equals(uri.getAuthority())) {
                    String attFilePath = getAttachmentFilePath(context, uri);
                    if (!TextUtils.isEmpty(attFilePath)) {
                        File attFile = new File(attFilePath);
                        if (attFile.exists()) {
                            size = attFile.length();
                        } else {
                            Log.info("AttachmentHelper", "getAttachmentSizeWithoutMms file is null");
                        }
                    }
                }
            } else {
                size = -1L;
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.warning("AttachmentHelper", "getAttachmentSizeWithoutMms->Exception ex:" + e.getMessage(), e);
        } catch (Exception e) {
            Log.e("AttachmentHelper", "getAttachmentSizeWithoutMms->other exception");
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return (int)size;
    }

    private static void takePersistableUriPermission(Context context, Uri result) {
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so only read access is persisted.
        if (DocumentsContract.isDocumentUri(context, result)) {
            try {
                context.getContentResolver().takePersistableUriPermission(result, 1);
            } catch (SecurityException e) {
                Log.e("AttachmentHelper", "Failed to take permission, for URI:" + result.toString() + " info:" + e.getMessage());
            }

        }
    }

    public static boolean checkUriPermissionGranted(Uri uri, int i) {
        // i is the access-mode flag set to check, and 0 from checkUriPermission is
        // PERMISSION_GRANTED; a null URI counts as not granted.
        return uri == null ? false : Utils.getAppContext().checkUriPermission(uri, Process.myPid(), Process.myUid(), i) == 0;
    }

    public static ArrayList<Uri> grantProviderUriByCall(ArrayList<String> imgUriString) {
        ArrayList<Uri> imageUris = new ArrayList();
        if (imgUriString.size() > 0) {
            Iterator iterator = imgUriString.iterator();

            while(iterator.hasNext()) {
                String uri = (String)iterator.next();
                imageUris.add(Uri.parse(uri.trim().replace("src=", "").replace("\"", "")));
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("image_uri_list", imageUris);

            try {
                Utils.getAppContext().getContentResolver().call("com.android.calendar.task", "attachImgResource", "2", bundle);
            } catch (SecurityException e) {
                Log.error("AttachmentHelper", "SecurityException error in taskDetailFragment setDescriptionView");
            }
        }

        return imageUris;
    }

    /**
     * The pair holds parallel lists: local URIs first, provider URIs second, at matching indices.
     * Each non-null provider URI replaces its local counterpart in the HTML, and attachProviderUri
     * ends as the last non-null one. hasAttach is set to 1 whenever both lists are non-empty;
     * otherwise the HTML comes back untouched.
     */
    public static String replaceTaskDesUri(Pair<ArrayList<Uri>, ArrayList<Uri>> uriPair, EntityTask task, String htmlContent) {
        if (uriPair != null && uriPair.first != null && ((ArrayList)uriPair.first).size() > 0 && uriPair.second != null && ((ArrayList)uriPair.second).size() > 0) {
            task.hasAttach = 1;

            // Indexing the first list by positions in the second requires the first to have at
            // least as many entries.
            for(int i = 0; i < ((ArrayList)uriPair.second).size(); ++i) {
                Uri uri = (Uri)((ArrayList)uriPair.second).get(i);
                if (uri != null) {
                    String local = ((Uri)((ArrayList)uriPair.first).get(i)).toString();
                    task.attachProviderUri = uri;
                    htmlContent = htmlContent.replace(local, uri.toString());
                }
            }
        }

        return htmlContent;
    }

    /**
     * Returns null when context or task is null, when there are no image strings, or when the
     * provider call is refused. The call's arg marks new tasks with "0" and existing ones with
     * "1". The result pairs the URIs sent with the URIs the provider lists under image_file_list,
     * the form replaceTaskDesUri expects.
     */
    public static Pair<ArrayList<Uri>, ArrayList<Uri>> getTaskProviderUriByCall(Context context, EntityTask entityTask, ArrayList<String> imgUriString, boolean isNewTask) {
        if (context != null && entityTask != null) {
            ArrayList<Uri> imageUris = new ArrayList();
            if (imgUriString.size() > 0) {
                Iterator iterator = imgUriString.iterator();

                while(iterator.hasNext()) {
                    String uri = (String)iterator.next();
                    Uri imageUri = Uri.parse(uri.trim().replace("src=", "").replace("\"", ""));
                    // URIs the app can open are granted read and write (flags 3) to the calendar
                    // provider before being sent. URIs already inside the calendar files provider
                    // are sent without a grant, and every other URI is dropped.
                    if (EditableWebViewUtils.isUriAvailable(context, imageUri)) {
                        context.grantUriPermission("com.android.providers.calendar", imageUri, 3);
                        imageUris.add(imageUri);
                    } else if (imageUri.toString().startsWith("content://com.android.providers.calendar.files/")) {
                        imageUris.add(imageUri);
                        Log.warning("AttachmentHelper", "getTaskProviderUriByCall call imageUri " + imageUri);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("image_uri_list", imageUris);
                bundle.putSerializable("parentUuid", entityTask.uuid);
                String flag;
                if (isNewTask) {
                    flag = "0";
                } else {
                    flag = "1";
                }

                try {
                    Bundle result = context.getContentResolver().call("com.android.calendar.task", "attachImgResource", flag, bundle);
                    ArrayList<Uri> imagesFragUri = result.getParcelableArrayList("image_file_list");
                    return new Pair(imageUris, imagesFragUri);
                } catch (SecurityException e) {
                    Log.error("AttachmentHelper", "saveToDoEditorData in saveEditor Data");
                }
            }

            return null;
        } else {
            Log.warning("AttachmentHelper", "getTaskProviderUriByCall activity or entityTask is null");
            return null;
        }
    }

    /**
     * Collects image URIs from tasks marked hasAttach == 1 whose HTML holds an img tag, then
     * reconciles files/Task on a CalendarThreadPool thread. After whichever branch runs,
     * onComplete is posted to the main thread.
     */
    public static void checkAttachPicture(final Context context, List<EntityTask> entityTasks, final IOnCheckComplete iOnCheckComplete) {
        final ArrayList<String> imgUris = new ArrayList();
        Iterator iterator = entityTasks.iterator();

        while(iterator.hasNext()) {
            EntityTask entityTask = (EntityTask)iterator.next();
            if (entityTask != null && entityTask.hasAttach == 1 && containsImage(entityTask.htmlContent)) {
                imgUris.addAll(com.hihonor.calendar.editevent.ImageUtil.getImgUriFromHtml(entityTask.htmlContent));
            }
        }

        CalendarThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                String filePath = context.getFilesDir().getPath();
                File taskDir = new File(filePath + "/Task");
                // With no referenced images left, every cached thumbnail is deleted.
                if (imgUris.isEmpty()) {
                    if (taskDir.exists()) {
                        File[] files = taskDir.listFiles();
                        int count = files.length;

                        for(int index = 0; index < count; ++index) {
                            File file = files[index];
                            file.delete();
                        }
                    }
                } else if (!taskDir.exists()) {
                    // A freshly created directory holds nothing, so thumbnails are requested for
                    // all URIs.
                    taskDir.mkdir();
                    AttachmentHelper.requestPicture(context, filePath, imgUris);
                } else {
                    ArrayList<String> existFiles = new ArrayList();
                    File[] listFiles = taskDir.listFiles();
                    if (listFiles != null) {
                        int count = listFiles.length;
                        for(int index = 0; index < count; ++index) {
                            File listFile = listFiles[index];
                            // handlePictures keeps files that match a URI, recording that URI in
                            // existFiles, and deletes the rest, so only URIs without a thumbnail
                            // remain for requestPicture.
                            AttachmentHelper.handlePictures(listFile, imgUris, existFiles);
                        }

                        imgUris.removeAll(existFiles);
                        if (imgUris.size() > 0) {
                            AttachmentHelper.requestPicture(context, filePath, imgUris);
                        }

                    }
                }

                BackgroundTaskUtils.postMain(new Runnable() {
                    public void run() {
                        iOnCheckComplete.onComplete();
                    }
                });
            }
        });
    }

    /**
     * For each URI returned by the provider call, decodes the image, center-crops it to a 44dp
     * square and writes it as a quality-100 JPEG under filePath/Task. Images that fail to decode,
     * or whose path lacks "task/", are skipped. An IOException stops the remaining URIs, and the
     * finally block closes the open streams.
     */
    private static void requestPicture(Context context, String filePath, ArrayList<String> attachedFiles) {
        int taskThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
        ArrayList<Uri> uris = grantProviderUriByCall(attachedFiles);
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;

        String fName;
        try {
            for(Iterator iterator = uris.iterator(); iterator.hasNext(); fos = null) {
                Uri uri = (Uri)iterator.next();
                is = context.getContentResolver().openInputStream(uri);
                if (is != null) {
                    Bitmap bitS = BitmapFactory.decodeStream(is);
                    Bitmap bit = ThumbnailUtils.extractThumbnail(bitS, taskThumbnailSize, taskThumbnailSize);
                    if (bit == null) {
                        CommonUtils.close(is, "AttachmentHelper");
                        continue;
                    }

                    baos = new ByteArrayOutputStream();
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    String thumbPath = uri.getPath();
                    // Thumbnail files are named after the path part following "task/".
                    String[] split = thumbPath.split("task/");
                    if (split.length <= 1) {
                        CommonUtils.close(is, "AttachmentHelper");
                        continue;
                    }

                    // For a path such as /files/task/abc/img.jpg the part after "task/" is
                    // abc/img.jpg, which is saved as abc_img.jpg; handlePictures and
                    // getTaskPicture work with the same name.
                    fName = split[1].replace("/", "_");
                    File file = new File(filePath + "/Task", fName);
                    fos = new FileOutputStream(file);
                    baos.writeTo(fos);
                    bitS.recycle();
                    CommonUtils.close(is, "AttachmentHelper");
                    CommonUtils.close(baos, "AttachmentHelper");
                    CommonUtils.close(fos, "AttachmentHelper");
                }
            }

            return;
        } catch (IOException e) {
            Log.w("AttachmentHelper", "checkAttachPicture " + e.getMessage());
        } finally {
            CommonUtils.close(is, "AttachmentHelper");
            CommonUtils.close(baos, "AttachmentHelper");
            CommonUtils.close(fos, "AttachmentHelper");
        }

    }

    /**
     * A thumbnail named abc_img.jpg splits into "abc" and "img.jpg", and the first URI containing
     * both parts is recorded in existFiles while the file is kept. If no URI matches, the file is
     * deleted. Names with fewer than two parts are left alone, and names with more underscores are
     * compared on their first two parts only.
     */
    private static void handlePictures(File file, ArrayList<String> imgUris, ArrayList<String> existFiles) {
        String[] fileNameSplit = file.getName().split("_");
        if (fileNameSplit.length < 2) {
            return;
        }

        Iterator iterator = imgUris.iterator();

        String uri;
        do {
            if (!iterator.hasNext()) {
                file.delete();
                return;
            }

            uri = (String)iterator.next();
        } while(!uri.contains(fileNameSplit[0]) || !uri.contains(fileNameSplit[1]));

        existFiles.add(uri);
    }

    /**
     * Searches for "<img " with its trailing space, ignoring case (flag 2 is CASE_INSENSITIVE);
     * null or empty HTML gives false.
     */
    public static boolean containsImage(String htmlStr) {
        if (TextUtils.isEmpty(htmlStr)) {
            return false;
        } else {
            String img = "<img ";
            Pattern p = Pattern.compile(img, 2);
            Matcher m = p.matcher(htmlStr);
            return m.find();
        }
    }

    /**
     * A cache hit for the same HTML string is returned at once, ignoring round and filePath.
     * Otherwise the first img URI is mapped to its thumbnail name as in requestPicture and
     * appended directly to filePath, so filePath must end with a separator. The HTML must hold at
     * least one image, since the first entry is read unconditionally. Returns null when the path
     * has no "task/" part or the file cannot be decoded.
     */
    public static Bitmap getTaskPicture(String htmlStr, int round, String filePath) {
        Bitmap roundBitmap = sBitmapCache.get(htmlStr);
        if (roundBitmap != null) {
            return roundBitmap;
        } else {
            String uri = Uri.parse(((String)com.hihonor.calendar.editevent.ImageUtil.getImgUriFromHtml(htmlStr).get(0)).trim().replace("src=", "").replace("\"", "")).getPath();
            String[] split = uri.split("task/");
            if (split.length <= 1) {
                return null;
            } else {
                String thumbPath = split[1].replace("/", "_");
                Bitmap bitSrc = BitmapFactory.decodeFile(filePath + thumbPath);
                if (bitSrc == null) {
                    return null;
                } else {
                    // The new ARGB_8888 bitmap starts transparent, and drawing a round rect with
                    // the image as a clamped shader leaves the corners outside radius round
                    // transparent.
                    roundBitmap = Bitmap.createBitmap(bitSrc.getWidth(), bitSrc.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(roundBitmap);
                    RectF rectF = new RectF(0.0F, 0.0F, (float)bitSrc.getWidth(), (float)bitSrc.getHeight());
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setShader(new BitmapShader(bitSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    canvas.drawRoundRect(rectF, (float)round, (float)round, paint);
                    // The cache key is the HTML alone, so a later call for the same HTML with
                    // another radius gets this bitmap.
                    sBitmapCache.put(htmlStr, roundBitmap);
                    return roundBitmap;
                }
            }
        }
    }

    /**
     * Callback that checkAttachPicture runs on the main thread once the thumbnail directory has
     * been reconciled.
     */
    public interface IOnCheckComplete {
        void onComplete();
    }
}
