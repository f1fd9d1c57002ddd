package com.hihonor.calendar.attachment.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.calendar.Utils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for calendar event attachments.
 */
public class AttachmentUtil {

    public static final String INFO_ATTACH_IMG_TYPE = "2";

    public static final String NEW_ATTACH_IMG_TYPE = "0";

    public static final String KEY_SELECT_ITEM_LIST = "select-item-list";

    public static final int EDIT_ATTACH_TYPE_NO_CHANGE = 0;

    public static final int EDIT_ATTACH_TYPE_ADD_AFTER_DELETE = 3;

    public static final String ATTACH_FILE_SUBDIR = "/attach/";

    public static final int EDIT_ATTACH_TYPE_DELETE = 2;

    public static final int EDIT_ATTACH_TYPE_ADD = 1;

    public static final String ATTACH_EXTRA_GET_IMAGE_FILE_URI = "image_file_list";

    public static final String ATTACH_EXTRA_SET_NEW_UUID = "attachUuid";

    public static final String ATTACH_EXTRA_SET_FILE_NAME = "fileName";

    public static final String ATTACH_EXTRA_SET_NEW_PARENT_UUID = "newParentUuid";

    public static final String CALL_ATTACH_COPY_AUDIO_METHOD = "attachCopyAudio";

    public static final String CALL_ATTACH_IMG_METHOD = "attachImgResource";

    public static final String EDIT_ATTACH_IMG_TYPE = "1";

    public static final String ATTACH_EXTRA_SET_IMAGE_URI = "image_uri_list";

    public static final String ATT_URI = "content://com.android.calendar";

    public static final String[] ACCEPTABLE_ATTACHMENT_VIEW_TYPES = {"*/*"};

    public static final String[] UNACCEPTABLE_ATTACHMENT_EXTENSIONS = {"ade", "adp", "bat", "chm", "cmd",
        "com", "cpl", "dll", "exe", "hta", "ins", "isp", "jse", "lib", "mde", "msc", "msp", "mst", "pif",
        "scr", "sct", "shb", "sys", "vb", "vbe", "vbs", "vxd", "wsc", "wsf", "wsh"};

    public static final String ATTACH_EXTRA_SET_PARENT_UUID = "parentUuid";

    public static final String APP_PACKAGE_NAME_CAMERA = "com.hihonor.camera";

    /**
     * calendar attachment provider
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.android.calendar.files";

    /**
     * 20 * 1024 * 1024
     */
    public static final int MAX_ATTACHMENT_UPLOAD_SIZE_FOR_OUTLOOK = 20 * 1024 * 1024;

    /**
     * 1024 * 1024
     */
    public static final int SIZE_OF_ONE_MB = 1024 * 1024;

    /**
     * "file:///"
     */
    public static final String HEAD_OF_FILE_URI = "file:///";

    /**
     * index of the size in the large vcard info
     */
    public static final int LARGE_VCARD_INFO_SIZE = 0;

    /**
     * index of the cached path in the large vcard info
     */
    public static final int LARGE_VCARD_INFO_CONTENT_URI = 1;

    private static final String PRIMARYSD = "persist.sys.primarysd";

    private static final String SDCARD = "1";

    private static final String INTERNAL = "0";

    private static final String TAG = "AttachmentUtil";

    private static final int PM_START_HOUR = 12;

    private static final int EVENING_STAR_HOUR = 6;

    private static final int EVENING_STAR_MINUTE = 0;

    private static final int DRAWN_START_HOUR = 12;

    private static final int DRAWN_END_HOUR = 3;

    private static final int DRAWN_END_MINUTE = 59;

    /**
     * cache file min space.
     */
    private static final int MIN_CACHE_AVAILABLE_SPACE_BYTES = 100 * 1024 * 1024;

    /**
     * share of the total space that must stay free for the cache.
     */
    private static final float MIN_CACHE_THRESHOLD = 0.25f;

    /**
     * 1000 * 60 * 60
     */
    private static final long READ_TIMEOUT = 1000 * 60 * 60;

    /**
     * Keys are lower-case extensions without the dot, as getFilenameExtension returns them.
     */
    private static final HashMap<String, String> sAddtionalMimeTypeMap;

    private static Class<?> sClassDateUtilsEx;

    private static Method sMethodFormatChinaDateTime;

    private static boolean sIsSandbox = false;

    private static Uri sUri;

    private static Display sDefaultDisplay = null;

    static {
        sAddtionalMimeTypeMap = new HashMap<String, String>();
        sAddtionalMimeTypeMap.put("eml", "application/eml");
        sAddtionalMimeTypeMap.put("flv", "video/quicktime");
        sAddtionalMimeTypeMap.put("imy", "audio/imelody");
        sAddtionalMimeTypeMap.put("mkv", "video/x-matroska");
        sAddtionalMimeTypeMap.put("ogg", "audio/ogg");
        sAddtionalMimeTypeMap.put("rm", "video/x-pn-realvideo");
        sAddtionalMimeTypeMap.put("rv", "video/x-pn-realvideo");
        sAddtionalMimeTypeMap.put("rmvb", "video/x-pn-realvideo");
        sAddtionalMimeTypeMap.put("webm", "video/webm");
        sAddtionalMimeTypeMap.put("ape", "audio/x-ape");
        sAddtionalMimeTypeMap.put("log", "text/plain");
        sAddtionalMimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument"
                + ".wordprocessingml.document");
        sAddtionalMimeTypeMap.put("doc", "application/msword");
        sAddtionalMimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument"
                + ".spreadsheetml.sheet");
        sAddtionalMimeTypeMap.put("xls", "application/vnd.ms-excel");
        sAddtionalMimeTypeMap.put("xlsm", "application/vnd.ms-excel");
        sAddtionalMimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument"
                + ".presentationml.presentation");
        sAddtionalMimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        if (isSupportHeif()) {
            sAddtionalMimeTypeMap.put("heic", "image/*");
            sAddtionalMimeTypeMap.put("heif", "image/*");
        }

        try {
            sClassDateUtilsEx = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "Get DateUtilsEx class failed->", exception);
        }
        initExternalStorageSandboxStatus();
        // Resolved after sClassDateUtilsEx. If that class is missing, getMethod returns null, and
        // formatChinaDateTime then always returns null.
        sMethodFormatChinaDateTime = getMethod(sClassDateUtilsEx, "formatChinaDateTime", Context.class, long.class,
                int.class);
    }

    /**
     * Returns null, never throws, when the class is null or has no public method with these
     * parameter types.
     */
    static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null) {
            Log.warning(TAG, "getMethod->clazz is null, method name is " + methodName);
            return null;
        }

        Method method = null;
        try {
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (Exception exception) {
            Log.warning(TAG, "getMethod->method name is " + methodName);
        }
        return method;
    }

    private static void initExternalStorageSandboxStatus() {
        try {
            Class<?> cls = Class.forName("android.os.Environment");
            Method method = cls.getMethod("isExternalStorageLegacy");
            // isExternalStorageLegacy is static, so the receiver is ignored. When the method does
            // not exist, one of the catches below leaves sIsSandbox false.
            sIsSandbox = !(boolean) method.invoke(cls);
            Log.info(TAG, "initExternalStorageSandboxStatus: " + sIsSandbox);
        } catch (NoSuchMethodException exception) {
            Log.e(TAG, "initExternalStorageSandboxStatus: NoSuchMethodException ");
        } catch (IllegalAccessException exception) {
            Log.e(TAG, "initExternalStorageSandboxStatus: IllegalAccessException ");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "initExternalStorageSandboxStatus: IllegalArgumentException ");
        } catch (InvocationTargetException exception) {
            Log.e(TAG, "initExternalStorageSandboxStatus: InvocationTargetException ");
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "initExternalStorageSandboxStatus: ClassNotFoundException ");
        }
    }

    /**
     * the method to get the additional mime type which can not be got by
     * MimeTypeMap.
     *
     * @param extension file extension
     * @return mapped type of the extension
     */
    public static String getMimeTypeFromAdditionalMap(String extension) {
        // Returns null for an unknown extension and for a null extension.
        return sAddtionalMimeTypeMap.get(extension);
    }

    /**
     * Check if the external storage is mounted
     *
     * @return true if the external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * isSupportHeif
     *
     * @return whether support heif
     */
    public static boolean isSupportHeif() {
        try {
            Class.forName("android.media.HeifUtilsEx");
            return true;
        } catch (ClassNotFoundException exception) {
            Log.warning(TAG, "supportHeif->ClassNotFoundException exception.");
        }
        return false;
    }

    /**
     * Build the raw content uri of an attachment.
     *
     * @param eventId      the id of the event which this attachment belongs to.
     * @param attachmentId the id of the attachment.
     * @return the uri of the attachment.
     */
    public static Uri getAttachmentUri(long eventId, long attachmentId) {
        Uri uri = Uri.parse("content://" + FILE_PROVIDER_AUTHORITY);
        setUri(uri);
        Uri attUri = sUri.buildUpon().appendPath(Long.toString(eventId)).appendPath(Long.toString(attachmentId))
                .appendPath("RAW").build();
        return attUri;
    }

    /**
     * get file path
     *
     * @param contentResolver the content resolver to use
     * @param uri             the uri to resolve
     * @return uri
     */
    public static Uri resolveAttachmentIdToContentUri(ContentResolver contentResolver, Uri uri) {
        if (contentResolver == null) {
            Log.warning(TAG, "resolveAttachmentIdToContentUri->contentResolver is null and return");
            return uri;
        }

        Cursor c = contentResolver.query(uri, new String[] {
                "_data"
        }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    final String data = c.getString(0);
                    if (data != null) {
                        // The _data column value is parsed as a uri. When the row, the column or
                        // the value is missing, the input uri is returned as is.
                        return Uri.parse(data);
                    }
                }
            } finally {
                c.close();
            }
        }
        return uri;
    }

    /**
     * Set uri is used by attachment
     *
     * @param uri the uri used to be set
     */
    private static void setUri(Uri uri) {
        // Set once. Later calls keep the first uri, so sUri never changes after the first call.
        if (sUri == null) {
            sUri = uri;
        }
    }

    /**
     * Check if a given array contains a particular value
     *
     * @param array  the array
     * @param target the value to look for in the array
     * @return true if the value is contained in the array
     */
    public static <T> boolean arrayContains(T[] array, T target) {
        return arrayIndex(array, target) >= 0;
    }

    /**
     * Return the index within an array of a particular value. The value is
     * located using the .equals() method on the members of the array.
     *
     * @param array  the array
     * @param target the value to look for in the array
     * @return index of target in array or -1 if not found
     */
    public static <T> int arrayIndex(T[] array, T target) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            // Each element's equals is called, so the array must not hold null elements. A null
            // target is never found.
            if (array[i].equals(target)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Draw a drawable into a bitmap of the given size.
     *
     * @param context  on context
     * @param drawable drawable
     * @param width    width
     * @param height   height
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // Opaque drawables use RGB_565, at 2 bytes per pixel instead of 4. Width and height must
        // be positive for createBitmap.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * set dialog window flag fullscreen
     *
     * @param dialog mutable dialog or alertDialog
     */
    public static void setDialogWindowFlagFullScreen(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            Log.warning(TAG, "alertDialog window is null");
        } else {
            dlgWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static synchronized void initDefaultDisplay(Context context) {
        // Synchronized, so the display is looked up once even if several threads call this first.
        // A context without a WindowManager leaves it null, and a later call retries.
        if (sDefaultDisplay == null) {
            WindowManager wm = null;
            Object windowManagerObj = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManagerObj instanceof WindowManager) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }

            if (wm != null) {
                sDefaultDisplay = wm.getDefaultDisplay();
            }
        }
    }

    /**
     * parseLong
     *
     * @param idStr        String
     * @param defaultValue int
     * @return int
     */
    public static int parseLong(String idStr, int defaultValue) {
        int number = defaultValue;
        try {
            // Parses an int despite the name. Input outside the int range, null or non-numeric
            // input returns defaultValue.
            number = Integer.parseInt(idStr);
        } catch (NumberFormatException exception) {
            Log.warning(TAG, "parseLong->idStr = " + idStr, exception);
        }
        return number;
    }

    private static String getApkPackageName(String hiPackageName, String asPackageName) {
        PackageManager packageManager = Utils.getAppContext().getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo;
            try {
                // GET_UNINSTALLED_PACKAGES lets a package that is known but not installed for this
                // user still select the first name. Only a missing package falls back to the
                // second name.
                applicationInfo = packageManager.getApplicationInfo(hiPackageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.debug(TAG, "checkRelatedAppExist NameNotFoundException ex :" + ex.toString());
                return asPackageName;
            }

            if (applicationInfo != null) {
                return hiPackageName;
            } else {
                return asPackageName;
            }
        }
        return asPackageName;
    }

    /**
     * Because the filemanager package name in between different device version
     * there difference,   according package name check the filemanager whether exists
     *
     * @return hiPackageName or asPackageName  PACKAGE NAME
     */
    public static String getFileManagerPackageName() {
        String hiPackageName = "com.hihonor.filemanager";
        String asPackageName = "com.hihonor.hidisk";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get contacts PACKAGE NAME, contacts package name in between different
     * device version there difference, according package name, check the
     * contacts whether exists
     *
     * @return contacts New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getContactsPackageName() {
        String hiPackageName = "com.hihonor.contacts";
        String asPackageName = "com.android.contacts";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get Calendar PACKAGE NAME,calader package name in between different
     * device version there difference,according package name,check the
     * contacts whether exists>
     *
     * @return Calendar New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getCalendarPackageName() {
        String hiPackageName = "com.hihonor.calendar";
        String asPackageName = "com.android.calendar";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get Gallery PACKAGE NAME,photo package name in between different device
     * version there difference,according package name,check the contacts
     * whether exists>
     *
     * @return Gallery New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getGalleryPackageName() {
        String hiPackageName = "com.hihonor.photos";
        String asPackageName = "com.android.gallery3d";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get Music PACKAGE NAME,music package name in between different device
     * version there difference,according package name,check the contacts
     * whether exists>
     *
     * @return Music New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getMusicPackageName() {
        String hiPackageName = "com.hihonor.music";
        String asPackageName = "com.android.mediacenter";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get SoundRecorder PACKAGE NAME, soundrecorder package name in between
     * different device version there difference,according package name,check
     * the contacts whether exists>
     *
     * @return SoundRecorder New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getSoundRecorderPackageName() {
        String hiPackageName = "com.hihonor.soundrecorder";
        String asPackageName = "com.android.soundrecorder";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * get Notepad PACKAGE_NAME, notepad package name in between different
     * device version there difference,according package name,check the contacts
     * whether exists>
     *
     * @return Notepad New PACKAGE NAME Or ==> Old PACKAGE NAME
     */
    public static String getNotepadPackageName() {
        String hiPackageName = "com.hihonor.notepad";
        String asPackageName = "com.example.android.notepad";
        return getApkPackageName(hiPackageName, asPackageName);
    }

    /**
     * Clear FLAG_ALT_FOCUSABLE_IM on the dialog's window.
     *
     * @param dialog dialog
     */
    public static void hideSoftInputOnDialog(DialogFragment dialog) {
        if (dialog != null && dialog.getDialog() != null) {
            Window window = dialog.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Only this one bit is cleared. All other window flags are kept.
                params.flags = (params.flags & (~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
                window.setAttributes(params);
            }
        }
    }

    /**
     * Get a mime type for an attachment based on file extension/name.
     *
     * @param filename the file's name
     * @param mimeType the file's mime type
     * @return a mime type for the attachment
     */
    public static String inferMimeType(String filename, String mimeType) {
        boolean isTextPlain = "text/plain".equalsIgnoreCase(mimeType);
        // Use file extension to infer mime-type
        final String extension = getFilenameExtension(filename);
        // The additional map is consulted first and takes precedence over any mime type the caller
        // passed in. For example, "a.docx" with "application/zip" becomes the wordprocessingml
        // type.
        String resultType = getMimeTypeFromAdditionalMap(extension);
        if (TextUtils.isEmpty(resultType)) {
            // Generic or missing mime-type: determine from the filename extension
            if (isTextPlain
                    || "application/octet-stream".equalsIgnoreCase(mimeType)
                    || "application/x-msdownload".equals(mimeType)
                    || TextUtils.isEmpty(mimeType)) {

                if (!TextUtils.isEmpty(extension)) {
                    resultType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // For a non-text type, an extension MimeTypeMap does not know becomes
                    // "application/<ext>". For example, "data.xyz" with an empty type gives
                    // "application/xyz". For "text/plain" with an unknown extension, the type
                    // stays text/plain.
                    if (TextUtils.isEmpty(resultType) && !isTextPlain) {
                        resultType = "application/" + extension;
                    }
                }
            } else {
                resultType = mimeType;
            }
        }

        if (TextUtils.isEmpty(resultType)) {
            if (isTextPlain) {
                resultType = "text/plain";
            } else {
                resultType = "application/octet-stream";
            }
        }
        // The result is always non-null and lower-case. For example, "report.PDF" with
        // "application/octet-stream" gives "application/pdf".
        return resultType.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Extract the extension from a filename. Returns null what no extension is
     * found.
     *
     * @param filename the file's name
     * @return extension
     */
    public static String getFilenameExtension(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int dotPos = filename.lastIndexOf('.');
            // A dot at position 0 or at the end yields null. So ".profile" and "name." have no
            // extension, while "a.TXT" gives "txt". The lower-casing matches the lower-case keys
            // of the additional map.
            if (0 < dotPos && dotPos < filename.length() - 1) {
                return filename.substring(dotPos + 1)
                        .toLowerCase(Locale.ENGLISH);
            }
        }
        return null;
    }

    /**
     * startActivityForResult without exception
     *
     * @param activity     the call activity
     * @param intent       the relative intent
     * @param requestCode  Identifier integer used with onActivityResult.
     */
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }

        // Failures are only logged. The caller then gets no onActivityResult for requestCode.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Log.warning(TAG, "safeStartActivityForResult->ActivityNotFoundException");
        } catch (SecurityException exception) {
            Log.warning(TAG, "safeStartActivityForResult->SecurityException");
        }
    }

    /**
     * Check whether there is activity handle the activity
     *
     * @param context on context
     * @param intent  on intent
     * @return true if has activity handle the intent
     */
    public static boolean checkActivityMatched(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which an
        // implicit startActivity needs.
        List<ResolveInfo> resolves =
            context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves == null || resolves.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * convert content uri if that is a file uri.
     *
     * @param context context.
     * @param fileUri file uri.
     * @return content uri if convert successfully.
     */
    public static Uri convertFileUriToContentUri(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            return fileUri;
        }

        String uriStr = fileUri.toString();
        if (TextUtils.isEmpty(uriStr) || !uriStr.startsWith(HEAD_OF_FILE_URI)) {
            return fileUri;
        }

        Uri result = null;
        try {
            String filePath = uriStr.replaceFirst(HEAD_OF_FILE_URI, "");
            if (TextUtils.isEmpty(filePath)) {
                return fileUri;
            }
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                // If the literal path names no file, the percent-decoded path is tried. For
                // example, "%20" becomes a space.
                try {
                    filePath = URLDecoder.decode(filePath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.warning(TAG, "URLDecoder.decode->ex:" + e.getMessage());
                }
                file = new File(filePath);
            }
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured roots. The original file uri is then returned.
            result = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException exception) {
            result = fileUri;
            Log.e(TAG, "FileProvider.getUriForFile->ex:" + exception.getMessage());
        }
        return result;
    }

    /**
     * get cache save path.
     *
     * @param context on context
     * @return cache save path
     */
    public static String getStoragePath(Context context) {
        String path = "";
        if (context == null) {
            Log.warning(TAG, "getStoragePath->context is null and return");
            return path;
        }

        // The external cache is preferred and the internal cache is the fallback. An empty string
        // means no path could be resolved.
        File file = context.getExternalCacheDir();
        try {
            if (file != null) {
                path = file.getCanonicalPath();
                Log.debug(TAG, "getStoragePath->extDir is not null, path = " + path);
            } else {
                path = context.getCacheDir().getCanonicalPath();
                Log.debug(TAG, "getStoragePath->getCacheDir, path = " + path);
            }
        } catch (IOException exception) {
            Log.e(TAG, "getStoragePath: failed to get file's CanonicalPath ");
        }
        return path;
    }

    /**
     * get direction for capture image.
     *
     * @param context  on context
     * @param fileName an unique file name
     * @return uri
     */
    public static Uri getCaptureImageFileUri(Context context, String fileName) {
        String path = getStoragePath(context);
        // Null here means no storage path or no file name. No file is created; the uri only names
        // the target.
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "getTempFile->getStoragePath is empty");
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File file = new File(path, fileName);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        return uri;
    }

    /**
     * get cache save path.
     *
     * @return cache path.
     */
    public static File getExternalCacheDir() {
        File file = Utils.getAppContext().getExternalCacheDir();
        if (file != null) {
            return file;
        }
        Log.info(TAG, "Context.getExternalCacheDir() return null, return getCacheDir()");
        return Utils.getAppContext().getCacheDir();
    }

    /**
     * Get attachment uris from an intent.
     *
     * @param data intent
     * @return the list of attachment uris
     */
    public static ArrayList<Uri> getAttachmentUriFormIntent(Intent data) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        if (null == data) {
            Log.warning(TAG, "getAttachmentUriFormIntent-->data == null");
            return uriList;
        }

        ArrayList<Uri> fileUriList = getParcelableArrayListExtra(data, KEY_SELECT_ITEM_LIST);

        // Precedence: the select-item-list extra, then ClipData, then the single data uri. The
        // result is never null and may be empty.
        if (fileUriList != null && !fileUriList.isEmpty()) {
            uriList = fileUriList;
        } else if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            int size = clipData.getItemCount();
            for (int index = 0; index < size; ++index) {
                ClipData.Item item = clipData.getItemAt(index);
                // ClipData items without a uri, such as text-only items, are skipped.
                if (item != null && item.getUri() != null) {
                    uriList.add(item.getUri());
                }
            }
        } else if (data.getData() != null) {
            uriList.add(data.getData());
        } else {
            Log.debug(TAG, "getAttachmentUriFormIntent -> checking progress is ok");
        }
        return uriList;
    }

    /**
     * get parcelable from the given intent in a robust way.
     *
     * @param data the intent.
     * @param key  the key
     * @return Result from data intent.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(
            Intent data, String key) {
        if (null == data) {
            return new ArrayList<T>(0);
        }

        try {
            // Unparceling extras can throw for unknown or malformed classes. Any failure yields an
            // empty list. A missing key gives whatever the Intent returns for it.
            return data.getParcelableArrayListExtra(key);
        } catch (BadParcelableException e) {
            Log.warning(TAG, "getParcelableArrayListExtra -> BadParcelableException: ");
        } catch (Exception e) {
            Log.debug(TAG, "getParcelableArrayListExtra -> Exception");
        }
        return new ArrayList<T>(0);
    }

    /**
     * Given an attachment's URI, guess its MIME type.
     *
     * @param context on context
     * @param uri     on uri
     * @return the inferred MIME type or null.
     */
    public static String inferMimeTypeForUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            Log.warning(TAG, "inferMimeTypeForUri->context or uri is null and return");
            return null;
        }

        String scheme = uri.getScheme();
        String type = null;
        FileUtil.getContentFileName(context, uri);
        // Only content and file schemes are handled. Any other scheme returns null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Use ContentResolver to invoke the type resolvers.
            ContentResolver resolver = context.getContentResolver();
            type = resolver.getType(uri);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            type = inferMimeType(uri.getLastPathSegment(), "");
        }
        if (null == type) {
            Log.warning(TAG, "inferMimeTypeForUri->Unable to determine MIME type for uri=" + uri);
        }

        return type;
    }

    /**
     * isVcardAttUriFromContact.
     *
     * @param cr        on ContentResolver
     * @param uri       is the param
     * @param intentstr on intent String.
     * @return true if the uri is from contact application.
     */
    public static boolean isVcardAttUriFromContact(final ContentResolver cr, final Uri uri,
                                                   final String intentstr) {
        if (cr == null || uri == null || TextUtils.isEmpty(intentstr)) {
            Log.warning(TAG, "some parameters are null");
            return false;
        }

        // All four conditions must hold: a content uri from the contacts authority, a vCard type,
        // and the SEND action.
        return ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()) &&
            ContactsContract.AUTHORITY.equalsIgnoreCase(uri.getAuthority()) &&
            "text/x-vcard".equalsIgnoreCase(cr.getType(uri)) &&
            "android.intent.action.SEND".equals(intentstr);
    }

    /**
     * get Large Vcard Info.
     *
     * @param context context.
     * @param uri     the uri we want to parse.
     * @return vcard size and path
     */
    public static String[] getLargeVcardInfo(Context context, Uri uri) {
        /* attachment's size and path */
        String[] results = new String[2];
        int size = LARGE_VCARD_INFO_SIZE;
        String path = "";
        if (uri == null || context == null) {
            Log.warning(TAG, "getLargeVcardInfo->uri or context is null.");
            return new String[] {};
        }

        ContentResolver cr = context.getContentResolver();
        InputStream in = null;
        FileOutputStream fout = null;
        // The cache file is created before any read. Every failure path after this returns an
        // empty array rather than null.
        File outFile = generateCachefile(context);
        if (outFile == null) {
            return new String[] {};
        }
        try {
            /* open file for writing only*/
            fout = new FileOutputStream(outFile);
            in = cr.openInputStream(uri);
            long totalSize = 0;
            // The stream is copied one byte per read call.
            byte[] buffer = new byte[1];
            while (true) {
                int numRead = in.read(buffer);
                if (numRead <= 0) {
                    break;
                }
                totalSize += numRead;
                fout.write(buffer, 0, numRead);
            }
            fout.flush();

            path = outFile.getCanonicalPath();
            Log.debug(TAG, "getLargeVcardInfo->Cached to %s" + path);

            File cacheDir = context.getCacheDir();
            long availableSpace = cacheDir.getUsableSpace();
            long totalSpace = cacheDir.getTotalSpace();
            // When the cache is low after writing, the copy is deleted and an empty array is
            // returned.
            if (isLowSpace(totalSpace, availableSpace)) {
                outFile.delete();
                Log.warning(TAG,
                        "getLargeVcardInfo->Low memory (%d/%d). Can't cache attachment %s,filedeleted = ");
                return new String[] {};
            }
            // The cast keeps only the low 32 bits of the count.
            size = (int) totalSize;
        } catch (Exception exception) {
            results = new String[] {};
            outFile.delete();
            Log.e(TAG, "getLargeVcardInfo Unknown exception");
            return results;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException ioException) {
                Log.warning(TAG, "getLargeVcardInfo->Failed to close stream,IOException :");
            } catch (Exception exception) {
                Log.warning(TAG, "getLargeVcardInfo Unknown exception");
            }
        }

        // On success the array holds the size as text at LARGE_VCARD_INFO_SIZE and the canonical
        // path at LARGE_VCARD_INFO_CONTENT_URI.
        results[LARGE_VCARD_INFO_SIZE] = String.valueOf(size);
        results[LARGE_VCARD_INFO_CONTENT_URI] = path;
        return results;
    }

    /**
     * generate cache file that writes
     *
     * @param context context.
     * @return cache file
     */
    public static File generateCachefile(Context context) {
        if (context == null) {
            Log.warning(TAG, "generateCachefile->context is null.");
            return null;
        }

        File outFile = null;
        try {
            /* get cache path*/
            File outDir = context.getCacheDir();

            // "kk" is the 1-24 hour. createTempFile adds random digits after the prefix, so two
            // calls in the same second still get distinct files.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd-kk:mm:ss", Locale.US).format(new Date());
            /* get tmp file */
            outFile = File.createTempFile(timeStamp, ".attachment", outDir);
        } catch (IOException exception) {
            Log.error(TAG, "generateCachefile->Failed to get cache file");
        }
        return outFile;
    }

    /**
     * generate cache file that writes
     *
     * @param context    context.
     * @param attachment attachment
     * @return cache file
     */
    public static File generateCachefile(Context context, Attachment attachment) {
        File dir = new File(context.getExternalCacheDir(), ATTACH_FILE_SUBDIR);
        File attachDir = new File(dir, attachment.eventUUID);
        // Canonical paths resolve ".." and symbolic links. An eventUUID such as "../x" that leaves
        // the attach directory therefore yields null instead of a path outside it.
        if (!isInDirectory(dir, attachDir)) {
            Log.warning(TAG, "generateCachefile->event directory is outside the attach directory");
            return null;
        }
        if (!attachDir.exists()) {
            // A failed mkdirs is only logged. The file is still returned, and writing to it then
            // fails with an IOException in the caller.
            if (!attachDir.mkdirs()) {
                Log.warning(TAG, "failed to mkdir");
            }
        }
        File file = new File(attachDir, attachment.fileName);
        // The same containment check guards against fileName. It is checked against the event
        // directory, not only the attach root.
        if (!isInDirectory(attachDir, file)) {
            Log.warning(TAG, "generateCachefile->file is outside the attach directory");
            return null;
        }
        return file;
    }

    private static boolean isInDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator suffix stops a sibling with a shared prefix from matching. For
            // example, "/c/attach2/f" is not inside "/c/attach". A path equal to the directory
            // itself counts as inside.
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException exception) {
            Log.warning(TAG, "isInDirectory->failed to get canonical path");
            // If a path cannot be resolved, it is treated as outside, so callers refuse it.
            return false;
        }
    }

    /**
     * build cached file uri.
     *
     * @param filePath cache file path
     * @return builded uri that can be opened later
     */
    public static String buildCachedFileUri(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        Uri cachedFileUri = Uri.parse("content://" + FILE_PROVIDER_AUTHORITY
            + "/attach_path/");
        Uri.Builder cachedFileUriBuilder = cachedFileUri.buildUpon();
        // The builder percent-encodes the path. For example, "/x y" becomes "filePath=%2Fx%20y".
        cachedFileUriBuilder.appendQueryParameter("filePath", filePath);
        return cachedFileUriBuilder.build().toString();
    }

    /**
     * Check whether an attachment can be added:
     * 1,context, attachment and list must not be null.
     * 2,it must not be in the list already.
     * 3,it must pass the size and read permission check.
     * 4,its mime type must not be null.
     *
     * @param context       for get string from
     * @param attachmentNew attachment add
     * @param attsList      attachment Lists
     * @param isSDExist     sd card is exist or not
     * @param totalAttsSize attachment total size
     * @return attachment can be added
     */
    public static boolean isAttachmentCanBeAdded(Context context, Attachment attachmentNew,
                                                 List<Attachment> attsList, boolean isSDExist, int totalAttsSize) {
        if (null == context || null == attachmentNew || null == attsList) {
            Log.warning(TAG, "context or attachment is null");
            return false;
        }

        // If attachment is already in the list, don't add duplicate
        if (isDupAttachment(attachmentNew, attsList)) {
            Toast.makeText(context, R.string.attachment_already_exists_toast,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (attachmentNew.size == (totalAttsSize + 1)) {
            boolean isLackPermission = !PermissionUtils.permissionGranted(
                    Manifest.permission.READ_EXTERNAL_STORAGE, context);
            if (isLackPermission) {
                Toast.makeText(context, R.string.attachment_permission_denied,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Give up if the mime type is null.
        if (attachmentNew.mimeType == null) {
            Toast.makeText(context, R.string.email_compose_attachment_toast_new, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * if over allow size.
     *
     * @param context on context
     * @param maxSize The max size the phone allow storage the bytes.
     */
    public static void showSingleAttachmentReachedLimitToast(Context context, int maxSize) {
        showReachedLimitToast(context, maxSize, R.string.message_compose_attachment_single_size_toast);
    }

    /**
     * Convert from bytes to megabytes.
     *
     * @param bytes should conversion of  byte size.
     * @return Byte to size of MB.
     */
    public static int getSizeInMb(int bytes) {
        // Integer division truncates. For example, 20,971,520 bytes gives 20, 1.5 MiB gives 1, and
        // anything under 1 MiB gives 0.
        return bytes / SIZE_OF_ONE_MB;
    }

    /**
     * @param context       on context
     * @param attachmentNew the new  attachment.
     * @param attsList      attment list
     * @param maxAllowStore The max size the phone allow storage the bytes.
     * @return is or not Attachment Added
     */
    public static boolean isAttachmentAddedOverSize(Context context, Attachment attachmentNew,
                                                    List<Attachment> attsList, int maxAllowStore) {
        long totalSize = getTotalAttachmentsSize(attsList);
        if (attachmentNew != null) {
            totalSize += attachmentNew.size;
        }
        // If we're going to go past the max size specified, stop here.
        if (totalSize > maxAllowStore) {
            showAttachmentsReachedLimitToast(context, maxAllowStore);
            return true;
        }
        return false;
    }

    /**
     * Display a toast if over allow size.
     *
     * @param context  on context
     * @param maxBytes The max size the phone allow storage the bytes.
     */
    public static void showAttachmentsReachedLimitToast(Context context, int maxBytes) {
        showReachedLimitToast(context, maxBytes, R.string.message_compose_attachments_total_size_toast);
    }

    private static void showReachedLimitToast(Context context,
                                              int maxBytes, int resource) {
        if (context == null) {
            return;
        }
        String size = context.getString(resource);
        // Locale.ROOT keeps the digits ASCII whatever the device locale is. The resource must take
        // one integer argument.
        String msg = String.format(Locale.ROOT, size, getSizeInMb(maxBytes));
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Return the total size of the given list of attachments.
     *
     * @param attsList Sums sizes in this list.
     * @return Size of bytes.
     */
    public static long getTotalAttachmentsSize(List<Attachment> attsList) {
        if (attsList == null) {
            return 0;
        }
        // Summed as long so many int sizes cannot overflow. List elements must be non-null.
        long totalSize = 0;
        for (Attachment attachment : attsList) {
            totalSize += attachment.size;
        }
        return totalSize;
    }

    /**
     * dupAttachment Or not.
     *
     * @param newAtt new attachment
     * @param atts   att List
     * @return duplicate Attachment Or not
     */
    private static boolean isDupAttachment(Attachment newAtt, List<Attachment> atts) {
        String uri = newAtt.getContentUri();
        for (Attachment a : atts) {
            String aUri = a.getContentUri();
            // Entries without a content uri never count as duplicates, and neither does a new
            // attachment without one.
            if ((aUri == null) || (uri == null)) {
                Log.info(TAG, "the attachment contentUri is null or maybe not downloaded from the server");
                continue;
            }
            if (uri.equals(aUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isFileAtDataDirectory.
     *
     * @param uri any uri
     * @return is At DataDirectory Or not
     */
    public static boolean isFileAtDataDirectory(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            String canonicalPath = "";
            try {
                // If the path cannot be resolved, canonicalPath stays empty, and the prefix test
                // below fails.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException exception) {
                Log.warning(TAG, "isFileAtDataDirectory->IOException: " + exception.toString());
            }

            if (canonicalPath.startsWith(Environment.getDataDirectory().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * check is need read external storage permission
     *
     * @param context       on context
     * @param attachmentNew attachment add
     * @return true if an attachment can't be opened for lack of permission
     */
    public static boolean isNeedPermission(Context context, ArrayList<Attachment> attachmentNew) {
        if (null == context || null == attachmentNew) {
            return false;
        }
        InputStream inStream = null;
        int len = attachmentNew.size();
        for (int index = 0; index < len; index++) {
            try {
                // Only opening is tested, and each stream is closed in finally. FileNotFound or
                // Security on any attachment returns true at once.
                inStream =
                    context.getContentResolver().openInputStream(Uri.parse(attachmentNew.get(index).contentUri));
            } catch (FileNotFoundException exception) {
                Log.warning(TAG, " cacheAttachmentUri->Failed FileNotFoundException to cache attachment");
                return true;
            } catch (SecurityException exception) {
                Log.warning(TAG, " cacheAttachmentUri->Failed to SecurityException cache attachment");
                return true;
            } catch (Exception exception) {
                Log.warning(TAG, " cacheAttachmentUri->Failed to Exception cache attachment");
                // Any other failure returns false immediately, so later attachments are not
                // checked.
                return false;
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException exception) {
                        Log.warning(TAG, "cacheAttachmentUri->Failed to close stream");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cache an attachment into local storage.
     *
     * @param context context.
     * @return the absolute path to resulting file, or null if unable to create local copy.
     */
    public static String cacheAttachmentUri(Context context, Attachment attachment,
                                            ParcelFileDescriptor pfd) {
        InputStream inStream = null;
        FileOutputStream out = null;
        File outFile = null;
        final File cacheDir = context.getCacheDir();
        final long totalSpace = cacheDir.getTotalSpace();
        if (attachment.size > 0) {
            // This check runs before any copy, against the space that will be left once the
            // expected size is written. A size of 0 or less skips it. The check after the copy
            // still applies.
            final long availableSpace = cacheDir.getUsableSpace() - attachment.size;
            if (isLowSpace(totalSpace, availableSpace)) {
                Log.warning(TAG, "cacheAttachmentUri->Low memory Can't cache attachment");
                return null;
            }
        }
        try {
            outFile = generateCachefile(context, attachment);
            if (outFile == null) {
                Log.warning(TAG, "cacheAttachmentUri -> file is null");
                return null;
            }

            // Prefer the given file descriptor, else open the content uri
            FileDescriptor fd = null;
            // A valid descriptor from the caller is read in preference to the content uri. The uri
            // is opened only when there is no descriptor or it is invalid.
            if (pfd != null) {
                fd = pfd.getFileDescriptor();
            }
            if (fd != null && fd.valid()) {
                inStream = new FileInputStream(fd);
            } else {
                String contentUri = attachment.contentUri;
                if (contentUri == null) {
                    Log.warning(TAG,
                            "cacheAttachmentUri->contentUri is null in attachment " + attachment);
                    // Throwing here reaches the IOException handler, so a missing uri gives null
                    // like any other read failure.
                    throw new FileNotFoundException("Missing contentUri in attachment");
                }
                Uri uri = Uri.parse(contentUri);
                ContentResolver contentResolver = context.getContentResolver();
                inStream = contentResolver.openInputStream(uri);
            }
            out = new FileOutputStream(outFile);
            long startTime = SystemClock.elapsedRealtime();
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = inStream.read(buffer)) > 0) {
                out.write(buffer, 0, numRead);
                // Elapsed time is checked only after each chunk is written. A single read that
                // blocks is not cut short, and the limit is measured on the elapsed-realtime
                // clock.
                if ((SystemClock.elapsedRealtime() - startTime) > READ_TIMEOUT) {
                    throw new IOException("Timed out reading attachment data");
                }
            }
            out.flush();

            String uri = outFile.getCanonicalPath();
            attachment.mCachedFileUri = uri;
            Log.debug(TAG, "Cached " + uri + " file:" + outFile.exists());
            // Space is measured again after writing. The file just written counts against the free
            // space, so a copy can pass the first check and still be deleted here.
            final long availableSpace = cacheDir.getUsableSpace();
            if (isLowSpace(totalSpace, availableSpace)) {
                outFile.delete();
                Log.warning(TAG, "Low memory Can't cache attachment"
                    + availableSpace + "," + totalSpace);
                return null;
            }
            return uri;
        } catch (IOException exception) {
            Log.warning(TAG, "cacheAttachmentUri->Failed to cache attachment");
            // On failure, a partial copy is deleted, so a file left in the cache is always a
            // complete copy.
            if (outFile != null) {
                outFile.delete();
            }
            return null;
        } catch (RuntimeException rte) {
            if (outFile != null) {
                outFile.delete();
            }
            Log.warning(TAG, "cacheAttachmentUri->RuntimeException", rte);
            return null;
        } finally {
            // Both streams may still be null here if opening failed. They are closed before pfd,
            // whose descriptor the input stream may wrap.
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(out);
            try {
                // The descriptor is closed on every path. Callers hand over ownership of pfd and
                // must not use it after this call.
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException e) {
                Log.warning(TAG, "cacheAttachmentUri->Failed to close stream");
            }
        }
    }

    /*
     * Whether the available space is below the cache limit: a quarter of the
     * total space, at most MIN_CACHE_AVAILABLE_SPACE_BYTES.
     */
    private static boolean isLowSpace(long totalSpace, long availableSpace) {
        // The limit is the smaller of 100 MiB and a quarter of the total space. With 64 GiB total,
        // a quarter is 16 GiB, so the limit stays at 100 MiB (104,857,600 bytes). With 200 MiB
        // total, the limit drops to 50 MiB. Space exactly at the limit is not low.
        float limitSpace = MIN_CACHE_AVAILABLE_SPACE_BYTES;
        final float minCacheTotalSpace = MIN_CACHE_THRESHOLD * totalSpace;
        if (minCacheTotalSpace < MIN_CACHE_AVAILABLE_SPACE_BYTES) {
            limitSpace = minCacheTotalSpace;
        }
        if (availableSpace < limitSpace) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check attachment exist in storage.
     *
     * @param attachmentPath cache file path
     * @return true if exist.
     */
    public static boolean isAttExistsInStorage(String attachmentPath) {
        boolean exist = false;
        try {
            File file = new File(attachmentPath);
            // An empty file counts as missing. A null path throws inside the try and also gives
            // false.
            if (file.exists() && file.length() != 0) {
                exist = true;
            }
        } catch (RuntimeException exception) {
            Log.warning(TAG, "isAttExistsInStorage->Exception ex: ", exception);
        }
        return exist;
    }

    /**
     * Returns intent-attachment's External Name.
     *
     * @param attachmentUri the uri.
     * @return string of the valid ExternalName.
     */
    public static String getAttExtensionName(String attachmentUri) {
        String externalName = "";
        if (null == attachmentUri) {
            Log.warning(TAG, "getAttExternalName()-->null == attachmentUri");
            return externalName;
        }

        int dotpos = attachmentUri.lastIndexOf('.');
        if (dotpos != -1) {
            // The result keeps the dot and everything after the last dot. For example, "a/b.jpg"
            // gives ".jpg", and "dir.v2/file" gives ".v2/file".
            externalName = attachmentUri.substring(dotpos);
        }
        return externalName;
    }

    /**
     * Utility to invoke {@link Intent#setDataAndType(Uri, String)} but also call
     * {@link #normalizeUri} and {@link #normalizeMimeType}.
     *
     * @param intent intent
     * @param uri    uri
     * @param type   type
     * @return intent
     */
    public static Intent setIntentDataAndTypeAndNormalize(Intent intent, Uri uri, String type) {
        return intent.setDataAndType(normalizeUri(uri), normalizeMimeType(type));
    }

    /**
     * Normalize an Uri's scheme. E.g. "HTTP" will be normalized to "http".
     *
     * @param uri uri
     * @return uri
     */
    public static Uri normalizeUri(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri;
        }
        String lowerScheme = scheme.toLowerCase(Locale.US);
        // The same instance is returned when the scheme is already lower-case. A null uri is not
        // accepted.
        if (scheme.equals(lowerScheme)) {
            return uri; // no change.
        }
        return uri.buildUpon().scheme(lowerScheme).build();
    }

    /**
     * Normalize a MIME data type.
     * <p>
     * A normalized MIME type has white-space trimmed, content-type parameters
     * removed, and is lower-case.
     * </p>
     *
     * @param type type
     * @return string
     */
    public static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }
        // Trimming happens before the parameters are cut, so " Text/HTML; charset=UTF-8" gives
        // "text/html". A space before ';' remains: "text/html ; x" gives "text/html ".
        type = type.trim().toLowerCase(Locale.US);

        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }
        return type;
    }

    /**
     * Utility to invoke {@link Intent#setType(String)} but also call {@link #normalizeMimeType}.
     *
     * @param intent intent
     * @param type   type
     * @return intent
     */
    public static Intent setIntentTypeAndNormalize(Intent intent, String type) {
        return intent.setType(normalizeMimeType(type));
    }

    /**
     * check is or not Pics
     *
     * @param mimeType the mime type to check.
     * @return if image return true.
     */
    public static boolean isPics(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Case-sensitive prefix test on "image", so "IMAGE/png" is not a picture.
        return mimeType.startsWith("image");
    }

    /**
     * get ExternalStorage Volume status
     *
     * @param context on context
     * @return external_primary
     */
    public static String getExternalStorageVolume(Context context) {
        if (context == null) {
            return MediaStore.VOLUME_EXTERNAL_PRIMARY;
        }

        String isSdcard =
            SystemPropertiesEx.get(PRIMARYSD, INTERNAL);
        if (SDCARD.equals(isSdcard)) {
            return MediaStore.VOLUME_EXTERNAL_PRIMARY;
        } else {
            return MediaStore.VOLUME_EXTERNAL_PRIMARY;
        }
    }

    /**
     * the IsExternalStorageSandboxed
     *
     * @return boolean
     */
    public static boolean isExternalStorageSandboxed() {
        return sIsSandbox;
    }

    /**
     * showFragment
     *
     * @param fragmentManager fragmentManager
     * @param fragment        fragment
     * @param tag             tag
     */
    public static void showFragment(final FragmentManager fragmentManager, final DialogFragment fragment,
                                    final String tag) {
        try {
            // Showing after the state is saved throws IllegalStateException. The check skips that
            // case, and the catch covers the remaining races.
            if (fragmentManager != null && fragment != null && !fragmentManager.isStateSaved()) {
                fragment.show(fragmentManager, tag);
            } else {
                Log.warning(TAG, "showFragment->fragmentManager or fragment is null, " + "or fragmentManager state is saved, tag: "
                        + tag);
            }
        } catch (IllegalStateException exception) {
            Log.e(TAG, "show fragment error IllegalStateException, tag: " + tag);
        } catch (Exception exception) {
            Log.e(TAG, "show fragment error exception: %s, tag: ");
        }
    }

    /**
     * ConvertTimeToBeDetailer.
     *
     * @param context         for get string from
     * @param mCalendarAllDay time in milliseconds
     * @param startTimeZone   string resource id replacing AM before dawn.
     * @param endTimeZone     string resource id replacing PM in the evening.
     * @return time format
     */
    public static String convertTimeToBeDetailer(final Context context, final long mCalendarAllDay,
                                                 final int startTimeZone, final int endTimeZone) {
        return convertTimeToBeDetailerDefault(context, mCalendarAllDay, startTimeZone, endTimeZone, false);
    }

    /**
     * ConverTimeToBeDetailerDefault.
     *
     * @param context                 for get string from
     * @param time                    time.
     * @param startTimeZone           string resource id replacing AM before dawn.
     * @param endTimeZone             string resource id replacing PM in the evening.
     * @param isFromSharedCalendarUrl isSharedCalendarUrl
     * @return time format
     */
    public static String convertTimeToBeDetailerDefault(final Context context, final long time,
                                                        final int startTimeZone,
                                                        final int endTimeZone,
                                                        final boolean isFromSharedCalendarUrl) {
        if (context == null) {
            Log.warning(TAG, "convertTimeToBeDetailer->context is null and return");
            return "";
        }
        // Chinese 12-hour format for today's times uses the reflected formatter. If it yields
        // null, the relative string gets its AM/PM markers replaced. Other days show a date, and
        // today in other settings shows a relative span.
        if (!DateFormat.is24HourFormat(context) && DateUtils.isToday(time)
                && isDeviceUsingChineseLanguage()) {
            String result = formatChinaDateTime(context, time,
                    DateUtils.FORMAT_SHOW_TIME);
            if (result != null) {
                return result;
            } else {
                return getDetailerTime(
                        context,
                        DateUtils.getRelativeTimeSpanString(context,
                                time).toString(),
                        startTimeZone, endTimeZone);
            }
        } else if (!DateUtils.isToday(time)) {
            return DateUtils.formatDateTime(context, time,
                    getTimeFormatFlags(context, time, isFromSharedCalendarUrl));
        } else {
            return DateUtils.getRelativeTimeSpanString(context, time).toString();
        }
    }

    private static int getTimeFormatFlags(final Context context, final long time, final boolean isSharedCalendarUrl) {
        int returnValue = 0;
        final Date andDate = new Date(time);
        final Date now = new Date(System.currentTimeMillis());
        final boolean isArabic = "ar"
                .equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
        // Compares calendar years in the default time zone. The current year omits the year, and
        // the shared-calendar case also shows the time.
        boolean isYear = andDate.getYear() == now.getYear();
        if (isYear) {
            // Arabic uses the non-numeric date form. Other languages use numeric dates.
            returnValue = isArabic ? (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR)
                    : (DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            if (isSharedCalendarUrl) {
                returnValue = returnValue | DateUtils.FORMAT_SHOW_TIME;
            }
        } else {
            returnValue = isArabic ? (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                    : (DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        return returnValue;
    }

    /**
     * GetDetailerTime.
     *
     * @param context            on context
     * @param time               the time string.
     * @param startTimeZoneResId for start time zone resource ID.
     * @param endTimeZoneResId   endTimeZoneResId.
     * @return format time.
     */
    public static String getDetailerTime(final Context context, String time, final int startTimeZoneResId,
                                         final int endTimeZoneResId) {
        if (context == null || TextUtils.isEmpty(time)) {
            Log.warning(TAG, "context is null or time is empty");
            return time;
        }
        // The AM/PM markers come from the default locale. The time string must use the same
        // markers, or neither branch matches and the text is returned unchanged.
        final String amal = DateUtils.getAMPMString(Calendar.AM);
        final String pmal = DateUtils.getAMPMString(Calendar.PM);
        try {
            if (time.contains(amal)) {
                String[] timeSplit = time.replace(amal, "").split(":");
                // A string with no ':' makes the index of the minutes part out of range. The catch
                // below then returns the text unchanged.
                int hour = parseTime(timeSplit[0]);
                int minutes = parseTime(timeSplit[1]);
                // from midnight until before dawn
                if ((hour <= DRAWN_END_HOUR && minutes <= DRAWN_END_MINUTE) || (hour == DRAWN_START_HOUR)) {
                    time = time.replace(amal, context.getString(startTimeZoneResId));
                }
            } else if (time.contains(pmal)) {
                String[] timeSplit = time.replace(pmal, "").split(":");
                int hour = parseTime(timeSplit[0]);
                int minutes = parseTime(timeSplit[1]);
                // evening hours
                if (hour >= EVENING_STAR_HOUR && minutes >= EVENING_STAR_MINUTE && hour != PM_START_HOUR) {
                    time = time.replace(pmal, context.getString(endTimeZoneResId));
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "getDetailerTime->Exception ex: ", exception);
        }
        return time;
    }

    private static int parseTime(String timeSplit) {
        int time = 0;
        try {
            // Only spaces are removed before parsing. Any other text next to the digits makes the
            // value 0.
            time = Integer.parseInt(timeSplit.replaceAll(" ", ""), 10);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseTime->e:", e);
        }
        return time;
    }

    /**
     * IsDeviceUsingChineseLanguage.
     *
     * @return using ChineseLanguage
     */
    public static boolean isDeviceUsingChineseLanguage() {
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * formatChinaDateTime.
     *
     * @param context application Context
     * @param time    time in milliseconds.
     * @param flags   the flags
     * @return format result
     */
    public static String formatChinaDateTime(Context context, long time, int flags) {
        String result = null;
        // The class object is passed as receiver. For a static method Method.invoke ignores the
        // receiver.
        Object object = AttachmentUtil.invoke(sMethodFormatChinaDateTime, sClassDateUtilsEx, context, time,
                flags);
        if (object instanceof String) {
            result = (String) object;
        }
        return result;
    }

    static Object invoke(Method method, Object receiver, Object... args) {
        if (method == null) {
            // A missing method, or a failed call, gives a plain Object instead of null.
            // formatChinaDateTime turns any non-String result into null, and callers fall back on
            // that.
            return new Object();
        }

        Object object = new Object();
        try {
            object = method.invoke(receiver, args);
        } catch (Exception exception) {
            Log.warning(TAG, "invoke-> error");
        }
        return object;
    }

    /**
     * get attachment uuid by uri.
     *
     * @param uri attachment uri
     * @return attachment uuid
     */
    public static String getAttachUUidByUri(Uri uri) {
        String attachUUid = "";
        if (uri != null && uri.getPath() != null) {
            String[] split = uri.getPath().split("/");
            if (split[split.length - 1].endsWith(".jpg")) {
                String attachName = split[split.length - 1];
                // The uuid is the part of a ".jpg" file name before the first underscore. For
                // example, "abc_1.jpg" gives "abc", a name without an underscore gives the whole
                // name, and other extensions give "".
                String fileName = attachName.split("_")[0];
                attachUUid = fileName;
            }
        }
        return attachUUid;
    }

    /**
     * get max allow size
     *
     * @return max allow size
     */
    public static int getMaxSize() {
        // 20,971,520 bytes, that is 20 MiB.
        return MAX_ATTACHMENT_UPLOAD_SIZE_FOR_OUTLOOK;
    }

}
