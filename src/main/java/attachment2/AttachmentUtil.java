/*
 * Maps attachment file names and URIs to MIME types, and holds a few values that reflection probes
 * once when the class loads. The static initializer fills MIME_TYPES with fixed extension entries
 * and adds HEIC/HEIF entries only when a platform class is present. It also keeps a DateUtilsEx
 * class handle and records whether external storage is sandboxed. getMimeType checks that table
 * first and falls back to the platform MimeTypeMap; inferMimeTypeForUri uses the content resolver
 * for content URIs and getMimeType for file URIs. All state is static, so every caller shares the
 * same table and flags.
 */
package attachment2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * 附件工具类
 */
public final class AttachmentUtil {
    /**
     * Used as the length of the empty argument and parameter arrays passed to the reflective calls
     * below.
     */
    public static final int NONE = 0;

    /**
     * Keys are lower-case extensions without the dot, and entries are added only in the static
     * block; getMimeType reads this table before MimeTypeMap, so these entries take precedence
     * over the platform mapping.
     */
    private static final HashMap<String, String> MIME_TYPES = new HashMap();

    /**
     * 添加后缀名为eml的文件的mimetype
     */
    private static final String EML_MIME_TYPE = "application/eml";
    private static final String FLV_MIME_TYPE = "video/quicktime";
    private static final String IMY_MIME_TYPE = "audio/imelody";
    private static final String MKV_MIME_TYPE = "video/x-matroska";
    private static final String OGG_MIME_TYPE = "audio/ogg";
    private static final String REAL_VIDEO_MIME_TYPE = "video/x-pn-realvideo";
    private static final String WEBM_MIME_TYPE = "video/webm";

    /**
     * 添加ape、log、docx、doc、xlsx、xls、pptx、ppt文件的mimetype
     */
    private static final String APE_MIME_TYPE = "audio/x-ape";
    private static final String LOG_MIME_TYPE = "text/plain";
    private static final String DOCX_MIME_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String DOC_MIME_TYPE = "application/msword";
    private static final String XLSX_MIME_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String XLS_MIME_TYPE = "application/vnd.ms-excel";
    private static final String PPTX_MIME_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    private static final String PPT_MIME_TYPE = "application/vnd.ms-powerpoint";

    /**
     * Cached by initDefaultDisplay and stays null until a call finds a WindowManager.
     */
    private static Display defaultDisplay;

    /**
     * Null when the class cannot be loaded; the end of the static block checks for that before
     * looking up a method on it.
     */
    private static Class<?> dateUtilsExClass;

    /**
     * Stays false unless the reflective call to Environment.isExternalStorageLegacy succeeds and
     * returns false.
     */
    private static boolean externalStorageSandboxed = false;

    static {
        MIME_TYPES.put("eml", EML_MIME_TYPE);
        MIME_TYPES.put("flv", FLV_MIME_TYPE);
        MIME_TYPES.put("imy", IMY_MIME_TYPE);
        MIME_TYPES.put("mkv", MKV_MIME_TYPE);
        MIME_TYPES.put("ogg", OGG_MIME_TYPE);
        MIME_TYPES.put("rm", REAL_VIDEO_MIME_TYPE);
        MIME_TYPES.put("rv", REAL_VIDEO_MIME_TYPE);
        MIME_TYPES.put("rmvb", REAL_VIDEO_MIME_TYPE);
        MIME_TYPES.put("webm", WEBM_MIME_TYPE);
        MIME_TYPES.put("ape", APE_MIME_TYPE);
        MIME_TYPES.put("log", LOG_MIME_TYPE);
        MIME_TYPES.put("docx", DOCX_MIME_TYPE);
        MIME_TYPES.put("doc", DOC_MIME_TYPE);
        MIME_TYPES.put("xlsx", XLSX_MIME_TYPE);
        MIME_TYPES.put("xls", XLS_MIME_TYPE);
        // xlsm is given the older xls type, not the xlsx one.
        MIME_TYPES.put("xlsm", XLS_MIME_TYPE);
        MIME_TYPES.put("pptx", PPTX_MIME_TYPE);
        MIME_TYPES.put("ppt", PPT_MIME_TYPE);
        // HEIC and HEIF get a wildcard image type only when this class loads; otherwise
        // getMimeType falls through to MimeTypeMap for them.
        try {
            Class.forName("android.media.HeifUtilsEx");
            MIME_TYPES.put("heic", "image/*");
            MIME_TYPES.put("heif", "image/*");
        } catch (ClassNotFoundException e) {
            CalendarLog.s("AttachmentUtil", "supportHeif->ClassNotFoundException exception.");
        }
        try {
            Class<?> cls = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
            dateUtilsExClass = cls;
        } catch (ClassNotFoundException e2) {
            CalendarLog.d("AttachmentUtil", "Get DateUtilsEx class failed->", e2);
        }
        try {
            Class<?> environmentCls = Class.forName("android.os.Environment");
            Method isExterLegacyMethod =
                    environmentCls.getMethod("isExternalStorageLegacy", new Class[NONE]);
            boolean isExterLegacy =
                    ((Boolean) isExterLegacyMethod.invoke(environmentCls, new Object[NONE]))
                            .booleanValue();
            // Legacy storage means not sandboxed, so the flag is the negation of the returned
            // value.
            externalStorageSandboxed = !isExterLegacy;
            CalendarLog.j("AttachmentUtil",
                    "initExternalStorageSandboxStatus: " + externalStorageSandboxed);
        } catch (NoSuchMethodException e3) {
            CalendarLog.c("AttachmentUtil",
                    "initExternalStorageSandboxStatus: NoSuchMethodException ");
        } catch (IllegalAccessException illegalAccessException) {
            CalendarLog.c("AttachmentUtil",
                    "initExternalStorageSandboxStatus: IllegalAccessException ");
        } catch (IllegalArgumentException illegalArgumentException) {
            CalendarLog.c("AttachmentUtil",
                    "initExternalStorageSandboxStatus: IllegalArgumentException ");
        } catch (InvocationTargetException invocationTargetException) {
            CalendarLog.c("AttachmentUtil",
                    "initExternalStorageSandboxStatus: InvocationTargetException ");
        } catch (ClassNotFoundException excpetion) {
            CalendarLog.c("AttachmentUtil",
                    "initExternalStorageSandboxStatus: ClassNotFoundException ");
        }
        // Looks up formatChinaDateTime only to log whether it is available
        Class<?> clazz = dateUtilsExClass;
        Class<?>[] parameterTypes = new Class[]{
                Context.class,
                Long.TYPE,
                Integer.TYPE
        };
        // This reads dateUtilsExClass as assigned by the earlier try block, so it must stay after
        // that block.
        if (clazz == null) {
            CalendarLog.s("AttachmentUtil", "getMethod->clazz is null, method name is formatChinaDateTime");
        } else {
            try {
                clazz.getMethod("formatChinaDateTime", parameterTypes);
            } catch (Exception e4) {
                CalendarLog.s("AttachmentUtil", "getMethod->method name is formatChinaDateTime");
            }
        }
    }

    /**
     * Returns the text before the first underscore of the last path segment when that segment ends
     * in lower-case ".jpg", else an empty string; a segment photo_7_a.jpg gives "photo", and a
     * name with no underscore comes back whole, extension included.
     */
    public static String getImagePrefix(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return "";
        }
        // split drops trailing empty strings, so a trailing slash is ignored and the segment
        // before it is tested.
        String[] str = uri.getPath().split("/");
        if (str.length > 0 && str[str.length - 1].endsWith(".jpg")) {
            return str[str.length - 1].split("_")[0];
        }
        return "";
    }

    /**
     * Always returns a non-null lower-case MIME type, ending with application/octet-stream when no
     * other source gives one.
     */
    public static String getMimeType(String fileName) {
        int dotPos;
        // The extension is the text after the last dot, lower-cased; a leading dot (".profile"), a
        // trailing dot ("a.") or no dot leaves it null. For "Report.DOCX" the last dot is at index
        // 6, giving "docx" and the Word type from MIME_TYPES.
        String extension = !TextUtils.isEmpty(fileName)
                && (dotPos = fileName.lastIndexOf('.')) > 0
                && dotPos < fileName.length() - 1
                ? fileName.substring(dotPos + 1).toLowerCase(Locale.ENGLISH)
                : null;
        // HashMap accepts a null key, so a null extension just yields null here.
        String mimeType = MIME_TYPES.get(extension);
        if (TextUtils.isEmpty(mimeType)) {
            if (TextUtils.isEmpty("")) {
                // With no extension, MimeTypeMap is skipped and the octet-stream default below
                // applies.
                if (!TextUtils.isEmpty(extension)) {
                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    mimeType = singleton.getMimeTypeFromExtension(extension);
                    if (TextUtils.isEmpty(mimeType)) {
                        // An extension the platform does not know falls back to the result of
                        // d_2.e called with "application/" and the extension.
                        mimeType = androidx.constraintlayout.motion.widget.d_2.e("application/", extension);
                    }
                }
            } else {
                mimeType = "";
            }
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        // Lower-cases the value whichever source it came from, with a fixed locale so the result
        // does not depend on the device language.
        return mimeType.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns null for null arguments, for schemes other than content and file, and when the
     * content resolver reports no type; file URIs always get a type because getMimeType never
     * returns null.
     */
    public static String inferMimeTypeForUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            CalendarLog.s("AttachmentUtil", "inferMimeTypeForUri->context or uri is null and return");
            return null;
        }
        String type = null;
        String scheme = uri.getScheme();
        FileUtil.getContentFileName(context, uri);
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            type = context.getContentResolver().getType(uri);
        } else if ("file".equals(scheme)) {
            // Only the last path segment is passed, so the extension must be part of the file name
            // itself.
            type = getMimeType(uri.getLastPathSegment());
        }
        if (type == null) {
            CalendarLog.s("AttachmentUtil",
                    "inferMimeTypeForUri->Unable to determine MIME type for uri=" + uri);
        }
        return type;
    }

    /**
     * Synchronized so that concurrent first calls fetch the display only once; if the window
     * service is not a WindowManager, defaultDisplay stays null and a later call tries again.
     */
    private static synchronized void initDefaultDisplay(Context context) {
        WindowManager wm;
        if (defaultDisplay == null) {
            if (context.getSystemService("window") instanceof WindowManager) {
                wm = (WindowManager) context.getSystemService("window");
            } else {
                wm = null;
            }
            if (wm != null) {
                defaultDisplay = wm.getDefaultDisplay();
            }
        }
    }
}
