package com.hihonor.calendar.attachment.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.calendar.attachment.mode.CursorGetter;
import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtil {
    /**
     * Head Of File Uri
     */
    public static final String HEAD_OF_FILE_URI = "file:///";
    /**
     * content scheme
     */
    public static final String CONTENT_URI_PREFIX = "content://";
    /**
     * ZIP File Extension
     */
    public static final String EXTENSION_ZIP = "zip";
    /**
     * EXTENSION RAR File Extension
     */
    public static final String EXTENSION_RAR = "rar";
    /**
     * char '/'
     */
    private static final String CHAR_SLASH = "/";
    private static final String TAG = "FileUtil";
    private static final String[] ATTACHMENT_META_NAME_PROJECTION = {
            MediaStore.MediaColumns.DISPLAY_NAME
    };
    /**
     * invalid path error code.
     */
    public static final String INVALID_PATH_LACK_OF_PERMISSION = "invalid_path_lack_of_permission";
    private static final CursorGetter<String> STRING_GETTER = new CursorGetter<String>() {
        @Override
        public String get(Cursor cursor, int index) {
            return cursor.getString(index);
        }
    };

    /**
     * Get file name from file path
     *
     * @param filePath file path
     * @return file name
     */
    public static String getFileName(String filePath) {
        // Returns the text after the last '/', or the whole string if there is none; "a/b.txt"
        // gives "b.txt", "a/" gives "", and null or empty gives "".
        String result = filePath;
        if ((TextUtils.isEmpty(result)) || TextUtils.isEmpty(CHAR_SLASH)) {
            return "";
        }

        int position = result.lastIndexOf(CHAR_SLASH);
        if (position != -1) {
            result = result.substring(position + 1);
        }
        return result;
    }

    /**
     * Build a Uri string in the standard format by replacing a leading "file:////" with "file:///".
     *
     * @param filePath File Path
     * @return String
     */
    public static String getStandardUriForArchiveFile(String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith(HEAD_OF_FILE_URI + "/")) {
            return filePath.replaceFirst(HEAD_OF_FILE_URI + "/", HEAD_OF_FILE_URI);
        }
        return filePath;
    }

    /**
     * create unique file in path
     *
     * @param path     The folder path where the file is stored
     * @param fileName The file name to create, If this file exists, a new file name will be generated
     * @return Unique file
     * @throws IOException IOException
     */
    public static File createUniqueFile(File path, String fileName) throws IOException {
        return createUniqueFileInternal(NewFileCreator.DEFAULT, path, fileName);
    }

    /**
     * File creator
     */
    interface NewFileCreator {
        /**
         * The default implementation
         */
        NewFileCreator DEFAULT = new NewFileCreator() {
            @Override
            public boolean createNewFile(File file) throws IOException {
                return file.createNewFile();
            }
        };

        /**
         * create file
         *
         * @param file The file to create
         * @return true means creation is successful, otherwise there is no
         * @throws IOException IOException
         */
        boolean createNewFile(File file) throws IOException;
    }

    /**
     * Tries fileName first, then name-2.ext, name-3.ext and so on until the creator reports
     * success. "photo.jpg" taken gives "photo-2.jpg". The extension starts at the last dot, so
     * "a.tar.gz" gives "a.tar-2.gz" and ".hidden" gives "-2.hidden". An IOException from the
     * creator stops the search and propagates.
     */
    static File createUniqueFileInternal(NewFileCreator fileCreator,
                                         File path, String fileName) throws IOException {
        File file = new File(path, fileName);
        // With the default creator, File.createNewFile checks and creates atomically, so two
        // callers cannot both receive the same name.
        if (fileCreator.createNewFile(file)) {
            return file;
        }

        String extension;
        int dotPosition = fileName.lastIndexOf('.');
        if (dotPosition != -1) {
            extension = fileName.substring(dotPosition);
            fileName = fileName.substring(0, dotPosition);
        } else {
            extension = "";
        }

        // Numbering starts at 2 because the unnumbered name counts as the first.
        int sequenceNumber = 2;
        while (sequenceNumber < Integer.MAX_VALUE) {
            String newName = fileName + String.format(Locale.ROOT,
                    "-%d", sequenceNumber) + extension;
            file = new File(path, newName);
            if (fileCreator.createNewFile(file)) {
                return file;
            }
            sequenceNumber++;
        }
        // Reached only after every sequence number up to Integer.MAX_VALUE failed.
        return null;
    }

    /**
     * Check is image available
     *
     * @param resolver The context
     * @param uri      file uri
     * @return The result of the check
     */
    public static boolean isImageAvailable(Context resolver, Uri uri) {
        if (uri == null || resolver == null) {
            Log.warning(TAG, "isImageAvailable params are null");
            return false;
        }
        // "Available" only means a stream could be opened; the content is not checked to be an
        // image.
        return isUriAvailable(resolver, uri);
    }

    /**
     * Get content file name
     *
     * @param context    context
     * @param contentUri contentUri
     * @return content file name
     */
    public static String getContentFileName(Context context, Uri contentUri) {
        String displayName = null;
        String scheme;
        if (contentUri == null) {
            Log.warning(TAG, "getContentFileName->contentUri is null");
            return displayName;
        } else {
            scheme = contentUri.getScheme();
        }
        // Non-content schemes skip the query and use the last path segment.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            displayName = getFirstRowString(context, contentUri, ATTACHMENT_META_NAME_PROJECTION, null, null, null,
                0);
            // The DATA column is consulted only for MediaStore URIs whose display name came back
            // null or empty.
            if (TextUtils.isEmpty(displayName) && MediaStore.AUTHORITY.equalsIgnoreCase(contentUri.getAuthority())) {
                String filePath = getFilePathFromMediaProvider(context, contentUri);
                // The permission sentinel is returned in place of a name, so callers must test for
                // it before using the result as a file name.
                if (INVALID_PATH_LACK_OF_PERMISSION.equals(filePath)) {
                    Log.warning(TAG, " getContentFileName no permission error.");
                    return INVALID_PATH_LACK_OF_PERMISSION;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    int index = filePath.lastIndexOf(File.separator);
                    if (index >= 0 && index < filePath.length()) {
                        // Takes the part after the last separator; a path ending in a separator
                        // gives "".
                        displayName = filePath.substring(index + 1);
                    }
                }
            }
        }
        // Only null falls back to the last path segment; an empty display name from a
        // non-MediaStore provider is returned as "".
        if (displayName == null) {
            displayName = contentUri.getLastPathSegment();
        }
        return displayName;
    }

    /**
     * Get first row string
     *
     * @param context       context
     * @param contentUri    contentUri
     * @param projection    projection array
     * @param selection     selection where clause
     * @param selectionArgs selectionArgs selection where args
     * @param sortOrder     sort order
     * @param index         column index
     * @return first row String
     */
    public static String getFirstRowString(Context context, Uri contentUri, String[] projection,
                                           String selection, String[] selectionArgs, String sortOrder,
                                           int index) {
        // Uses a null default, so null comes back for a null context, no row, or a failed query.
        return getFirstRowString(context, contentUri, projection, selection, selectionArgs, sortOrder,
                index, null);
    }

    /**
     * Get firstRow String
     *
     * @param context       context
     * @param contentUri    contentUri
     * @param projection    projection array
     * @param selection     selection where clause
     * @param selectionArgs selectionArgs selection where args
     * @param sortOrder     sort order
     * @param index         column index
     * @param defaultValue  default value
     * @return first row String
     */
    public static String getFirstRowString(Context context, Uri contentUri, String[] projection,
                                           String selection, String[] selectionArgs, String sortOrder,
                                           int index, String defaultValue) {
        return getFirstRowColumn(context, contentUri, projection, selection, selectionArgs, sortOrder, index,
            defaultValue, STRING_GETTER);
    }

    /**
     * is Uri Available
     *
     * @param context        context
     * @param contentFileUri contentFileUri
     * @return true-is available, false-not
     */
    public static boolean isUriAvailable(Context context, Uri contentFileUri) {
        // Opens and immediately closes a stream only to test access. Any RuntimeException,
        // including a SecurityException, counts as unavailable.
        if (contentFileUri == null || context == null) {
            Log.warning(TAG, "isUriAvailable params are null");
            return false;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(contentFileUri);
        } catch (FileNotFoundException exception) {
            Log.info(TAG, "isUriAvailable FileNotFoundException");
            return false;
        } catch (SecurityException e) {
            Log.info(TAG, "isUriAvailable SecurityException");
            return false;
        } catch (IllegalStateException illegalStateException) {
            Log.info(TAG, "isUriAvailable IllegalStateException");
            return false;
        } catch (RuntimeException runtimeException) {
            Log.info(TAG, "isUriAvailable RuntimeException");
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioException) {
                Log.e(TAG, "isUriAvailable close inputStream IOException");
            }
        }
        return true;
    }

    /**
     * Get First Row Column
     *
     * @param context       context
     * @param contentUri    contentUri
     * @param projection    projection array
     * @param selection     selection where clause
     * @param selectionArgs selectionArgs selection where args
     * @param sortOrder     sort order
     * @param index         column index
     * @param defaultValue  default value
     * @param getter        getter
     * @param <T>           T return type
     * @return first row column
     */
    public static <T> T getFirstRowColumn(Context context, Uri contentUri, String[] projection,
                                          String selection, String[] selectionArgs, String sortOrder, int index,
                                          T defaultValue, CursorGetter<T> getter) {
        if (context == null || getter == null) {
            Log.warning(TAG, "getFirstRowColumn->context or getter is null");
            return defaultValue;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs,
                sortOrder);
            // Only the first row is read. A null or empty cursor returns defaultValue, and so does
            // a RuntimeException from the query or the getter.
            if (cursor != null && cursor.moveToFirst()) {
                return getter.get(cursor, index);
            }
        } catch (RuntimeException ex) {
            Log.warning(TAG, "getFirstRowColumn->RuntimeException", ex);
        } finally {
            // Runs on the early return too, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * the utility for MediaProvider.
     *
     * @param context    Context
     * @param contentUri contentUri
     * @return MediaProvider file Path
     */
    public static String getFilePathFromMediaProvider(Context context, Uri contentUri) {
        // Returns null for null arguments, no row, or argument and SQLite errors. A
        // SecurityException returns INVALID_PATH_LACK_OF_PERMISSION instead, so callers can tell
        // missing permission from missing data.
        if (contentUri == null || context == null) {
            return null;
        }

        Cursor cursor = null;
        String path = null;
        try {
            final String[] fileColumn = {MediaStore.MediaColumns.DATA};
            cursor = context.getContentResolver().query(contentUri, fileColumn, null, null,
                null);
            // The column count check keeps getString(0) in range.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                Log.debug(TAG, "getFilePathFromMediaProvider->uri = " + contentUri.toString());
                path = cursor.getString(0);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getFilePathFromMediaProvider->Exception ex: ");
        } catch (SQLiteException e) {
            Log.warning(TAG, "getFilePathFromMediaProvider->Exception ex: ");
        } catch (SecurityException e) {
            Log.warning(TAG, "getFilePathFromMediaProvider->Exception ex: ");
            return INVALID_PATH_LACK_OF_PERMISSION;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Deletes direct children whose names start with startName; an empty startName matches every
     * entry. There is no recursion, so a non-empty subdirectory fails to delete and is only
     * logged. startName must be non-null when the folder has entries, or startsWith throws.
     */
    public static void deleteCacheFolder(File int8Dir, String startName) {
        if (null == int8Dir || !int8Dir.exists()) {
            return;
        }
        Log.i(TAG, "deleteCacheFolder startName " + startName);
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] cacheFiles = int8Dir.listFiles();
        if (cacheFiles == null) {
            return;
        }
        for (File fileItem : cacheFiles) {
            if (fileItem.getName().startsWith(startName)) {
                boolean delete = fileItem.delete();
                if (!delete) {
                    Log.warning(TAG, "failed to delete file");
                }
            }
        }
    }

    /**
     * Deletes the direct children and then the folder itself. The folder delete fails, and is only
     * logged, if any child such as a non-empty subdirectory remains.
     */
    public static void deleteCacheFolder(File cacheFolder) {
        if (null == cacheFolder || !cacheFolder.exists()) {
            return;
        }
        File[] cacheFiles = cacheFolder.listFiles();
        if (cacheFiles == null) {
            return;
        }
        for (File fileItem : cacheFiles) {
            boolean delete = fileItem.delete();
            if (!delete) {
                Log.warning(TAG, "failed to delete file");
            }
        }
        boolean deleteFilter = cacheFolder.delete();
        if (!deleteFilter) {
            Log.warning(TAG, "failed to delete cacheFolder");
        }
    }

    /**
     * to delete the image in description_picture.
     *
     * @param context Context.
     */
    public static void deleteDesImageCaches(Context context) {
        // Null when external storage is not available.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file == null) {
            return;
        }
        try {
            String cacheDir = file.getCanonicalPath() + "/description_picture";
            File cacheFile = new File(cacheDir);
            if (cacheFile.exists()) {
                File[] cacheFiles = cacheFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String lowerName = pathname.getName().toLowerCase();
                        // Only names starting with the prefix and ending in a listed image
                        // extension are matched, both compared in lower case.
                        return lowerName.startsWith("CalendarDescriptionPhoto-".toLowerCase())
                                && (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png")
                                || lowerName.endsWith(".bmp") || lowerName.endsWith(".gif") || lowerName.endsWith(".webp"));
                    }
                });
                if (cacheFiles != null) {
                    for (File fileItem : cacheFiles) {
                        // Matching directories are skipped, and failed deletes are ignored.
                        if (fileItem.isFile()) {
                            fileItem.delete();
                        }
                    }
                }
            } else {
                Log.error(TAG, "file is not exist：" + cacheDir);
            }
        } catch (IOException e) {
            // An IOException from getCanonicalPath reaches callers as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
