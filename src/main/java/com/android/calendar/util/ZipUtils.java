/*
 * Packs files into a zip archive and unpacks one into a directory, with special handling during
 * extraction for countdown pictures and the calendar preferences file. zipFiles opens the output
 * stream and passes each source to the recursive zipFile, which writes one entry per regular file.
 * unZipFile walks the archive's entries, resolves each one to a destination path and checks it
 * with isInsideDir. It then either copies the bytes directly, or sends a preferences file through
 * a temporary copy in the cache into BackupProvider.modifyXmlFile. Unless unZipFile returns early
 * for a null or oversized archive, or rethrows an unchecked error, it ends by calling
 * clearLocalCalDavAuthSetting.
 */
package com.android.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.view.menu.a_2;

import com.android.calendar.provider.BackupProvider;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

public class ZipUtils {
    /**
     * 1 MiB (2^20 bytes), the size used by every copy buffer and buffered stream in this class.
     */
    private static final int BUFF_SIZE = 1048576;
    /**
     * 1 GiB (2^30 bytes); unZipFile refuses any archive file longer than this.
     */
    private static final int MAX_BUFF_SIZE = 1073741824;
    private static final String TAG = "ZipUtils";

    private ZipUtils() {
    }

    /**
     * Writes true under the key calendar_settings_from_clone into the private preferences file of
     * the same name (mode 0) and commits it synchronously. A null context makes this a no-op.
     * unZipFile also skips any archive entry whose path contains that name.
     */
    private static void clearLocalCalDavAuthSetting(Context context) {
        if (context == null) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "clearLocalCalDavAuthSetting start");
        SharedPreferences.Editor editor = context.getSharedPreferences("calendar_settings_from_clone", 0).edit();
        editor.putBoolean("calendar_settings_from_clone", true);
        a_2.j("update settings from success :", TAG, editor.commit());
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The separator is
     * appended so that a sibling such as /data/x2/a does not match base /data/x. The base
     * directory itself does not count as inside: /data/x/ resolves to /data/x, which lacks the
     * trailing separator.
     */
    private static boolean isInsideDir(File file, String baseDir) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Deletes children depth-first before the directory itself. It stops at the first failure and
     * returns false, so a failed call can leave the tree partly deleted. A plain file is deleted
     * directly. A path that does not exist returns false from delete().
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Extracts every entry of zF under fileDir, overwriting files that already exist. Caught I/O
     * failures are logged and stop extraction without being thrown to the caller.
     */
    public static void unZipFile(Context context, File zF, String fileDir) throws IOException {
        String fileDir2;
        File file = new File(fileDir);
        // A failed mkdirs is only logged; creating files under the missing directory then fails
        // later.
        if (!file.exists() && !file.mkdirs()) {
            CalendarLog.logDebugPrefixed(TAG, "mkdir failed (for file doesn't exist)");
        }
        if (zF == null) {
            CalendarLog.logWarn(TAG, "zip file is null.");
            return;
        }
        // This limit checks the compressed archive size on disk, not the total size of the
        // extracted entries.
        if (zF.length() > ((long) 1073741824)) {
            CalendarLog.logWarn(TAG, "file is too big.");
            return;
        }
        InputStream inputStream = null;
        ZipFile zipFile = null;
        OutputStream outputStream = null;
        File file2;
        String fileName;
        File tempFolder;
        try {
            zipFile = new ZipFile(zF);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                File dstFile;
                ZipEntry entryAt = (ZipEntry) enumeration.nextElement();
                // Closes the previous entry's stream before the next one is opened, so only one
                // entry stream is open at a time.
                if (inputStream != null) {
                    inputStream.close();
                }
                inputStream = zipFile.getInputStream(entryAt);
                String canonicalFileName = entryAt.getName();
                fileDir2 = fileDir;
                // Pictures go to the app's external Pictures directory under a renamed folder. For
                // example, countdown_picture/a.jpg becomes <Pictures>/countdown_picture_tmp/a.jpg.
                // If that storage is unavailable, the entry is skipped.
                if (canonicalFileName.contains("countdown_picture")) {
                    File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (externalDir == null) {
                        continue;
                    }
                    fileDir2 = externalDir.getCanonicalPath();
                    canonicalFileName = canonicalFileName.replace("countdown_picture", "countdown_picture_tmp");
                }
                // Full destination path of the entry, used as the file name.
                fileName = fileDir2 + File.separator + canonicalFileName;
                // Entries whose destination path contains calendar_settings_from_clone are never
                // extracted.
                if (!TextUtils.isEmpty(fileName) && fileName.contains("calendar_settings_from_clone")) {
                    continue;
                }
                file2 = null;
                dstFile = new File(fileName);
                // Skip entries that resolve outside the destination directory
                if (!isInsideDir(dstFile, fileDir2)) {
                    continue;
                }
                // Stays empty unless a preferences file already exists at the destination.
                ArrayList<Element> xmlElements = new ArrayList<>();
                // A new destination gets its parent directories and an empty file. Failures are
                // only logged. If the parent is still missing, the FileOutputStream below throws
                // FileNotFoundException, which ends the whole extraction.
                if (!dstFile.exists()) {
                    File fileParentDir = dstFile.getParentFile();
                    if (fileParentDir == null) {
                        continue;
                    }
                    if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
                        CalendarLog.logDebugPrefixed(TAG, "mkdir failed (for fileParentDir doesn't exist)");
                    }
                    if (!dstFile.createNewFile()) {
                        CalendarLog.logDebugPrefixed(TAG, "create new file failed");
                    }
                } else if (dstFile.getCanonicalPath().contains("com.android.calendar_preferences")) {
                    xmlElements = BackupProvider.readXmlFile(dstFile);
                }
                // Closes the stream left open by the previous entry, including one left after a
                // skipped temp copy.
                if (outputStream != null) {
                    outputStream.close();
                }
                // The preferences file is first copied to a temp file and then merged into the existing one
                if (dstFile.getCanonicalPath().contains("com.android.calendar_preferences") && inputStream != null) {
                    try {
                        // The folder name has one-second precision. If two preferences entries
                        // arrive within the same second, mkdirs returns false and file2 stays
                        // null. That entry is then copied straight over dstFile by the else branch
                        // below, because none of its bytes have been read yet.
                        tempFolder = new File(context.getCacheDir(), "temp_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                        if (tempFolder.mkdirs()) {
                            file2 = new File(tempFolder, "com.android.calendar_preferences.xml");
                            if (file2.createNewFile()) {
                                outputStream = new FileOutputStream(file2);
                                byte[] temp = new byte[1048576];
                                while (true) {
                                    int count = inputStream.read(temp);
                                    if (count <= 0) {
                                        break;
                                    }
                                    outputStream.write(temp, 0, count);
                                }
                            }
                        }
                    } catch (IOException e) {
                        CalendarLog.logError(TAG, "createTempFolderAndFile -> exception: ");
                        // A failed temp copy skips only this entry; extraction continues with the
                        // next one.
                        continue;
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                // The entry's bytes were already read into file2, so the merge replaces the direct
                // copy for this entry.
                if (dstFile.getCanonicalPath().contains("com.android.calendar_preferences") && file2 != null) {
                    BackupProvider.modifyXmlFile(file2, dstFile, xmlElements);
                } else if (inputStream != null) {
                    // Opening with FileOutputStream truncates the existing file, so the entry
                    // fully replaces earlier content.
                    outputStream = new FileOutputStream(dstFile);
                    byte[] temp2 = new byte[1048576];
                    while (true) {
                        int count2 = inputStream.read(temp2);
                        if (count2 <= 0) {
                            break;
                        }
                        outputStream.write(temp2, 0, count2);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            CalendarLog.logWarn(TAG, "unZipFile -> file not found");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ex) {
                            CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                        }
                    }
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            clearLocalCalDavAuthSetting(context);
            return;
        } catch (IOException e) {
            CalendarLog.logWarn(TAG, "unZipFile -> io has exception");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ex) {
                            CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                        }
                    }
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            clearLocalCalDavAuthSetting(context);
            return;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ex) {
                            CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                        }
                    }
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
            throw th;
        }
        // Closes the last entry's output. zipFile is non-null here because reaching this point
        // means the ZipFile constructor succeeded.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
            } finally {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
                }
            }
        }
        try {
            zipFile.close();
        } catch (IOException ex) {
            CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                CalendarLog.logDebugPrefixed(TAG, ex.getMessage());
            }
        }
        clearLocalCalDavAuthSetting(context);
    }

    /**
     * Writes resFile into zipout under rootPath. The separator is added only when rootPath is
     * non-blank, so top-level sources from zipFiles get no leading separator. Directories are
     * walked recursively but get no entry of their own, so empty directories do not appear in the
     * archive.
     */
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootPath) throws IOException {
        String filePath = androidx.appcompat.graphics.drawable.a_2.h(rootPath)
                .append(rootPath.trim().length() == 0 ? "" : File.separator)
                .append(resFile.getName())
                .toString();
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            // listFiles returns null on an I/O error; the directory is then silently left out.
            if (fileList != null) {
                for (File file : fileList) {
                    zipFile(file, zipout, filePath);
                }
            }
            return;
        }
        BufferedInputStream bis = null;
        try {
            byte[] buf = new byte[1048576];
            bis = new BufferedInputStream(new FileInputStream(resFile), 1048576);
            zipout.putNextEntry(new ZipEntry(filePath));
            while (true) {
                int read = bis.read(buf);
                int len = read;
                // read returns -1 only at end of stream. With a non-empty buffer it never returns
                // 0, so the loop always makes progress.
                if (read != -1) {
                    zipout.write(buf, 0, len);
                } else {
                    // closeEntry completes this entry's header data before the next putNextEntry
                    // call.
                    zipout.flush();
                    zipout.closeEntry();
                    try {
                        bis.close();
                        return;
                    } catch (IOException e) {
                        CalendarLog.logWarn(TAG, "zipFile close in fail");
                        return;
                    }
                }
            }
        } catch (ZipException e) {
            CalendarLog.logDebugPrefixed(TAG, e.getMessage());
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeException) {
                    CalendarLog.logWarn(TAG, "zipFile close in fail");
                }
            }
        } catch (Throwable e) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeException) {
                    CalendarLog.logWarn(TAG, "zipFile close in fail");
                }
            }
            throw e;
        }
    }

    /**
     * Same as the three-argument form with no archive comment.
     */
    public static void zipFiles(Collection<File> srcFileCollection, File zipFileName) {
        zipFiles(srcFileCollection, zipFileName, null);
    }

    /**
     * Writes all sources as top-level items into zipFileName, creating or truncating it. A null
     * collection returns before any file is touched. Failures are logged, not reported to the
     * caller, so a partly written archive can remain.
     */
    public static void zipFiles(Collection<File> srcFileCollection, File zipFileName, String comment) {
        if (srcFileCollection == null) {
            return;
        }
        long start = System.currentTimeMillis();
        ZipOutputStream zipCloneOut = null;
        try {
            zipCloneOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName), 1048576));
            Iterator it = srcFileCollection.iterator();
            while (it.hasNext()) {
                zipFile((File) it.next(), zipCloneOut, "");
            }
            // The comment is stored with the archive's central directory, which close() writes.
            // That is why it must be set before closing.
            if (!TextUtils.isEmpty(comment)) {
                zipCloneOut.setComment(comment);
            }
            // close() finishes the archive. If it fails, only a warning is logged and the file may
            // be unreadable.
            try {
                zipCloneOut.close();
            } catch (IOException closeException) {
                CalendarLog.logWarn(TAG, "close zipFile fail");
            }
        } catch (FileNotFoundException e) {
            CalendarLog.logWarn(TAG, "zipFiles -> file not found");
            if (zipCloneOut != null) {
                try {
                    zipCloneOut.close();
                } catch (IOException closeException) {
                    CalendarLog.logWarn(TAG, "close zipFile fail");
                }
            }
        } catch (IOException e) {
            CalendarLog.logWarn(TAG, "zipFiles -> io has exception");
            if (zipCloneOut != null) {
                try {
                    zipCloneOut.close();
                } catch (IOException closeException) {
                    CalendarLog.logWarn(TAG, "close zipFile fail");
                }
            }
        } catch (Throwable th) {
            if (zipCloneOut != null) {
                try {
                    zipCloneOut.close();
                } catch (IOException closeException) {
                    CalendarLog.logWarn(TAG, "close zipFile fail");
                }
            }
            throw th;
        }
        // Elapsed milliseconds are logged after success and after a caught IOException.
        CalendarLog.logInfo(TAG, "ZipUtilsZip attachments files usage " + (System.currentTimeMillis() - start));
    }
}
