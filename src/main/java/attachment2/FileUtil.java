/*
 * Handles attachment files on disk and through content URIs. getContentFileName finds a readable
 * name for a URI: first the display name column, then the stored file path for media-authority
 * URIs, then the URI's last path segment. A permission failure during the path lookup is reported
 * with a fixed sentinel string. The two delete methods remove files from a directory by name
 * prefix; one takes any directory and prefix, the other is fixed to the description picture cache
 * under the app's external Pictures folder.
 */
package attachment2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * 文件工具类
 */
public final class FileUtil {
    /**
     * Single-column projection, so the display name is always read at index 0.
     */
    private static final String[] DISPLAY_NAME_PROJECTION = new String[]{"_display_name"};

    /**
     * Deletes only direct children whose names start with startName, case-sensitively; nothing is
     * recursed into, so a matching non-empty subdirectory fails to delete and is only logged. A
     * missing folder or a null listing returns quietly. startName must not be null, and an empty
     * prefix matches every child.
     */
    public static void deleteCacheFolder(File file, String startName) {
        if (!file.exists()) {
            return;
        }
        CalendarLog.h("FileUtil", "deleteCacheFolder startName " + startName);
        File[] filePath = file.listFiles();
        if (filePath == null) {
            return;
        }
        for (File f : filePath) {
            if (f.getName().startsWith(startName)) {
                boolean isDeletedSuccess = f.delete();
                if (!isDeletedSuccess) {
                    CalendarLog.s("FileUtil", "failed to delete file");
                }
            }
        }
    }

    /**
     * Returns null for a null URI. A non-content URI goes straight to its last path segment, and
     * callers must compare the result with the permission sentinel before using it as a name.
     */
    public static String getContentFileName(Context context, Uri contentUri) {
        if (contentUri == null) {
            CalendarLog.s("FileUtil", "getContentFileName->contentUri is null");
            return null;
        }
        String fileName = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(contentUri.getScheme())) {
            String[] strArr = DISPLAY_NAME_PROJECTION;
            String displayName = null;
            // A null context skips both queries, so a content URI then falls back to its last path
            // segment.
            if (context != null) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(contentUri, strArr, null,
                            null, null);
                    // Only the first row is read; an empty cursor leaves displayName null.
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } catch (RuntimeException e) {
                    // A failed query is logged and treated as having no display name.
                    CalendarLog.t("FileUtil", "getFirstRowColumn->RuntimeException", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                CalendarLog.s("FileUtil", "getFirstRowColumn->context or getter is null");
            }
            // The path fallback runs only when the display name is null or empty and the authority
            // is "media" in any letter case.
            if (TextUtils.isEmpty(displayName) && "media".equalsIgnoreCase(contentUri.getAuthority())) {
                // Fall back to the file path stored by the media provider
                if (context != null) {
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(contentUri, new String[]{"_data"},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                            CalendarLog.b("FileUtil",
                                    "getFilePathFromMediaProvider->uri = " + contentUri.toString());
                            fileName = cursor.getString(0);
                        }
                    } catch (IllegalArgumentException e) {
                        CalendarLog.c("FileUtil", "getFilePathFromMediaProvider->Exception ex: ");
                    } catch (SQLiteException e) {
                        CalendarLog.s("FileUtil", "getFilePathFromMediaProvider->Exception ex: ");
                    } catch (SecurityException e) {
                        CalendarLog.s("FileUtil", "getFilePathFromMediaProvider->Exception ex: ");
                        // Marks missing read permission so that the check below can return the
                        // sentinel in place of a name.
                        fileName = "invalid_path_lack_of_permission";
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if ("invalid_path_lack_of_permission".equals(fileName)) {
                    CalendarLog.s("FileUtil", " getContentFileName no permission error.");
                    return "invalid_path_lack_of_permission";
                }
                if (!TextUtils.isEmpty(fileName)) {
                    // Keeps only the text after the last separator, so a stored path dir/pic.png
                    // gives pic.png; a path with no separator falls back to displayName.
                    int lastIndexOf = fileName.lastIndexOf(File.separator);
                    if (lastIndexOf >= 0 && lastIndexOf < fileName.length()) {
                        fileName = fileName.substring(lastIndexOf + 1);
                    } else {
                        fileName = displayName;
                    }
                } else {
                    fileName = displayName;
                }
            } else {
                // For any other authority an empty display name is returned as the empty string,
                // since only null triggers the last-path-segment fallback below.
                fileName = displayName;
            }
        }
        if (fileName == null) {
            return contentUri.getLastPathSegment();
        }
        return fileName;
    }

    /**
     * 删除描述里图片缓存的照片
     */
    public static void deleteDesImageCaches(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the method then
        // does nothing.
        File filePictureDir = context.getExternalFilesDir("Pictures");
        if (filePictureDir != null) {
            try {
                String targetDirPath = filePictureDir.getCanonicalPath() + "/description_picture";
                File targetFile = new File(targetDirPath);
                if (targetFile.exists()) {
                    // Both the name and the prefix are lower-cased, so the prefix and extension
                    // checks ignore letter case; only regular files that pass are deleted, and
                    // subdirectories are left alone.
                    File[] pictures = targetFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File f) {
                            String name = f.getName().toLowerCase();
                            if (!name.startsWith("CalendarDescriptionPhoto-".toLowerCase())) {
                                return false;
                            }
                            return name.endsWith(".jpg")
                                    || name.endsWith(".jpeg")
                                    || name.endsWith(".png")
                                    || name.endsWith(".bmp")
                                    || name.endsWith(".gif")
                                    || name.endsWith(".webp");
                        }
                    });
                    if (pictures != null) {
                        for (File f : pictures) {
                            if (f.isFile()) {
                                // FIXME: 未检查文件删除失败的情况
                                f.delete();
                            }
                        }
                    }
                } else {
                    CalendarLog.e("FileUtil", "file is not exist：" + targetDirPath);
                }
            } catch (IOException e) {
                // Rethrows the checked IOException from getCanonicalPath as an unchecked exception
                // for callers.
                throw new RuntimeException(e);
            }
        }
    }
}
