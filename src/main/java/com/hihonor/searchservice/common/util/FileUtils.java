/*
 * Static helpers for paths and files: canonical resolution, extension lookup, matching extensions
 * against fixed format sets, creating files with parent directories, copying streams and writing
 * UTF-8 text. getFileType and isSupportParseContent build on getFile, and writeString builds on
 * createFile. Most failures are logged and become false, "" or an empty Optional, while copy lets
 * IOException propagate.
 */
package com.hihonor.searchservice.common.util;

import com.hihonor.searchservice.logger.DSLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

public final class FileUtils {
    /**
     * Lower-case extensions without the dot, matched against the result of getFileType.
     */
    private static final Set<String> ALLOWED_ARCHIVE_FORMAT_SET;
    private static final Set<String> ALLOWED_EXCEL_FORMAT_SET;
    private static final Set<String> ALLOWED_IMAGE_FORMAT_SET;
    private static final Set<String> ALLOWED_PDF;
    private static final Set<String> ALLOWED_PPT_FORMAT_SET;
    private static final Set<String> ALLOWED_TXT;
    private static final Set<String> ALLOWED_WORD_FORMAT_SET;
    private static final String MEDIA_ROOT_PATH = "/data/media/";
    private static final String STORAGE_ROOT_PATH = "/storage/emulated/";
    private static final String TAG = "FileUtils";

    static {
        String[] pdfFormats = {"pdf"};
        ALLOWED_PDF = new HashSet(Arrays.asList(pdfFormats));
        String[] txtFormats = {"txt"};
        ALLOWED_TXT = new HashSet(Arrays.asList(txtFormats));
        String[] archiveFormats = {"rar", "zip", "7z"};
        ALLOWED_ARCHIVE_FORMAT_SET = new HashSet(Arrays.asList(archiveFormats));
        String[] wordFormats = {"doc", "docx"};
        ALLOWED_WORD_FORMAT_SET = new HashSet(Arrays.asList(wordFormats));
        String[] excelFormats = {"xls", "xlsx"};
        ALLOWED_EXCEL_FORMAT_SET = new HashSet(Arrays.asList(excelFormats));
        String[] pptFormats = {"ppt", "pptx"};
        ALLOWED_PPT_FORMAT_SET = new HashSet(Arrays.asList(pptFormats));
        String[] imageFormats = {"png", "gif", "jpeg", "jpg", "bmp", "tif", "webp"};
        ALLOWED_IMAGE_FORMAT_SET = new HashSet(Arrays.asList(imageFormats));
    }

    /**
     * Skips null, and logs and swallows an IOException from close, so it can be called from
     * cleanup code without its own try.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
                DSLog.et(TAG, "Failed to close closeable");
            }
        }
    }

    /**
     * Moves bytes through a 4096-byte buffer until read returns -1 and returns the total, without
     * flushing or closing either stream. For example, 10000 bytes go as 4096, 4096 and 1808, and
     * the method returns 10000.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        long total = 0;
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return total;
            }
            outputStream.write(buffer, 0, read);
            total += (long) read;
        }
    }

    /**
     * Returns true only when this call created the file. A null file, a path with no parent such
     * as a bare relative name, a failed mkdirs, a file that already exists or an IOException all
     * give false.
     */
    public static boolean createFile(File file) {
        if (file == null) {
            DSLog.wt(TAG, "file is null in createFile");
            return false;
        }
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return false;
        }
        // mkdirs runs only when the parent is missing, because it returns false for a directory
        // that already exists.
        if (parentFile.exists() || parentFile.mkdirs()) {
            try {
                if (file.createNewFile()) {
                    return true;
                }
                DSLog.wt(TAG, "createNewFile() fail");
                return false;
            } catch (IOException unused) {
                DSLog.wt(TAG, "create file exception");
                return false;
            }
        } else {
            DSLog.wt(TAG, "mkdirs fail");
            return false;
        }
    }

    /**
     * "/a/b/c.txt" gives "/a/b". The path must contain a slash, since otherwise substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    public static String getDir(String path) {
        return path.substring(0, path.lastIndexOf("/"));
    }

    public static Optional<File> getFile(String path) {
        return getFile(path, null);
    }

    /**
     * With no slash, lastIndexOf is -1 and the whole path comes back. "/a/b/c.txt" gives "c.txt".
     */
    public static String getFileSimpleName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Returns the lower-cased text after the last '.' of the canonical path, so "/x/Report.PDF"
     * gives "pdf". An empty path, a canonicalisation failure or a path with no dot gives "".
     */
    public static String getFileType(String path) {
        try {
            Optional<File> file = getFile(path);
            if (!file.isPresent()) {
                DSLog.et(TAG, "fileOpt not exit");
                return "";
            }
            String canonicalPath = file.get().getCanonicalPath();
            int lastIndexOf = canonicalPath.lastIndexOf(46);
            return lastIndexOf == -1 ? "" : canonicalPath.substring(lastIndexOf + 1).toLowerCase(Locale.ENGLISH);
        } catch (IOException e) {
            DSLog.et(TAG, "getFileType has Exception: %s.", e.getMessage());
            return "";
        }
    }

    /**
     * True when the extension falls in the pdf, txt, archive, Word, Excel or PowerPoint sets, so
     * "a.docx" is supported. An empty extension matches none of them and gives false.
     */
    public static boolean isSupportParseContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String fileType = getFileType(path);
        if (ALLOWED_ARCHIVE_FORMAT_SET.contains(fileType) || ALLOWED_TXT.contains(fileType) || ALLOWED_ARCHIVE_FORMAT_SET.contains(fileType) || ALLOWED_WORD_FORMAT_SET.contains(fileType) || ALLOWED_EXCEL_FORMAT_SET.contains(fileType) || ALLOWED_PPT_FORMAT_SET.contains(fileType) || ALLOWED_PDF.contains(fileType)) {
            return true;
        }
        return false;
    }

    /**
     * "/storage/emulated/0/a.txt" becomes "/data/media/0/a.txt", and other or empty paths come
     * back unchanged. startsWith is checked first, so the match that replaceFirst replaces is the
     * leading prefix.
     */
    public static String resetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith(STORAGE_ROOT_PATH)) {
            return path.replaceFirst(STORAGE_ROOT_PATH, MEDIA_ROOT_PATH);
        }
        return path;
    }

    /**
     * Replaces the file's contents with content encoded as UTF-8, creating the file and its
     * parents if they are missing. Empty arguments or a failed create only log a warning.
     */
    public static void writeString(String content, String path) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(path)) {
            DSLog.wt(TAG, "params is invalid");
            return;
        }
        File file = new File(path);
        if (!file.exists() && !createFile(file)) {
            DSLog.wt(TAG, "create file fail");
            return;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             FileChannel channel = fileOutputStream.getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            // write the bytes in chunks of at most 4096
            int i = 0;
            while (i < bytes.length) {
                int length = bytes.length > i + 4096 ? 4096 : bytes.length - i;
                ((Buffer) buffer).clear();
                buffer.put(bytes, i, length);
                ((Buffer) buffer).flip();
                channel.write(buffer);
                i += 4096;
            }
        } catch (IOException unused) {
            DSLog.et(TAG, "writeDataToFile exception.");
        }
    }

    /**
     * Resolves path, or child under path when child is non-empty, to a canonical File. An empty
     * path or an IOException during resolution gives Optional.empty().
     */
    public static Optional<File> getFile(String path, String child) {
        if (TextUtils.isEmpty(path)) {
            DSLog.it(TAG, "file path is null");
            return Optional.empty();
        }
        File file = null;
        try {
            file = TextUtils.isEmpty(child) ? new File(path).getCanonicalFile() : new File(path, child).getCanonicalFile();
        } catch (IOException e) {
            DSLog.et(TAG, "getFile IOException: %s", e.getMessage());
        }
        return Optional.ofNullable(file);
    }
}
