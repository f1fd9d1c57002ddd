/*
 * Static helpers for reading and writing text files, extracting a zip archive into a directory,
 * deleting paths, replacing text spans, checking separator runs, loading a sync window into
 * BuildInfo, logging, and filling a task row on a desktop card. The file reading goes from
 * loadSyncState through readFileToString to readStreamToString. The only shared state is the
 * static separators array read by isSeparatorRun and the BuildInfo sync fields written by
 * loadSyncState. An instance also works as a Gson object constructor that yields a new TreeMap and
 * as a Glide transcoder that turns a GIF drawable into a byte resource.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;

import app.buffer.ByteArrayResource;
import app.config.BuildInfo;
import com.google.gson.internal.ObjectConstructor;
import app.fileutil.FileUtils;
import app.logging.LogConfig;
import app.report2.NetworkUtils;
import app.shared.SharedInstances;

import com.android.calendar.CalendarUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BrainUtils implements ResourceTranscoder, ObjectConstructor {

    /**
     * isSeparatorRun compares each character against exactly the first three entries, so this
     * array must keep at least three elements.
     */
    public static char[] separators = new char[]{',', ';', 12289};

    /**
     * Each line is appended with a newline, so the result always ends in one for non-empty input
     * and any \r\n endings become \n. Bytes are decoded with the platform default charset. On an
     * IOException the text read so far is returned, and closing the reader also closes the given
     * stream.
     */
    public static String readStreamToString(FileInputStream fileInputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // True when the range [start, end) holds only separator characters.
    public static boolean isSeparatorRun(int start, int end, String str) {
        // When start equals end the loop never runs and the result is true, so an empty range
        // counts as a run.
        if (str == null) {
            return false;
        }
        int strlen = str.length();
        if (start < 0 || end < 0 || start > end || end > strlen) {
            return false;
        }
        int index = start;
        while (index < strlen && index < end) {
            int i = 0;
            char ch = str.charAt(index);
            while (true) {
                // All three separators failed to match, so a non-separator was found. For "a,;b"
                // with start 0 and end 3 this returns false at index 0, while start 1 and end 3
                // walks past both separators and returns true.
                if (i >= 3) {
                    return end == index;
                }
                if (separators[i] == ch) {
                    index++;
                    break;
                } else {
                    i++;
                }
            }
        }
        return end == index;
    }


    /**
     * The result reflects only the last entry handled, so an archive with no entries returns
     * false. Any entry whose canonical path falls outside the canonical path of the destination
     * returns false at once. Entries already written stay on disk.
     */
    public static boolean unzipFile(File file, String zipFileName) {
        ZipFile zipFile = null;
        boolean extracted = false;

        try {
            zipFile = new ZipFile(zipFileName);

            if (zipFile.getName().contains("../")) {
                SharedInstances.instance.log(3, "g", "Security Check: upzipFileError，zipFileName contains ../");
                return false;
            }

            String canonicalPath = file.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                File entryFile = new File(file, zipEntry.getName());
                // The check compares against the directory path followed by a separator, so a
                // sibling such as "out2" does not pass for "out".
                if (entryFile.getCanonicalPath().equals(canonicalPath) || entryFile.getCanonicalPath().startsWith(canonicalPath + File.separator)) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    if (!zipEntry.isDirectory()) {
                        File parentFile = entryFile.getParentFile();
                        // The parent is created on demand because a file entry can come before, or
                        // without, its directory entry.
                        if (parentFile.exists() || parentFile.mkdirs()) {
                            try {
                                inputStream = zipFile.getInputStream(zipEntry);
                                outputStream = new FileOutputStream(entryFile);
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, read);
                                }
                                outputStream.flush();
                            } catch (Exception e) {
                                // an entry that fails to copy stops the extraction with false
                                return false;
                            } finally {
                                NetworkUtils.closeAll(inputStream, outputStream);
                            }
                            extracted = true;
                        } else {
                            extracted = false;
                            break;
                        }
                    } else if (entryFile.exists() || entryFile.mkdirs()) {
                        extracted = true;
                    } else {
                        extracted = false;
                        break;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // keeps the result of the entries handled so far
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        return extracted;
    }


    /**
     * Returns true once the path existed and the helper call returned without throwing. A missing
     * path, or any exception, gives false.
     */
    public static boolean deletePath(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    FileUtils.clearDirectory(filePath);
                } else {
                    FileUtils.deletePathRecursively(filePath);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.toString();
            int logLevel = LogConfig.logLevel;
            String version = BuildInfo.version;
            return false;
        }
    }

    /**
     * Only spans of the same class with exactly these
     * bounds and this flag are removed, so repeated calls do not stack duplicates. Overlapping
     * spans with other bounds stay.
     */
    public static void replaceSpan(SpannableStringBuilder spannableStringBuilder, Object span, int start, int end) {
        for (Object existing : spannableStringBuilder.getSpans(start, end, span.getClass())) {
            if (spannableStringBuilder.getSpanStart(existing) == start && spannableStringBuilder.getSpanEnd(existing) == end && spannableStringBuilder.getSpanFlags(existing) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                spannableStringBuilder.removeSpan(existing);
            }
        }
        spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

   
    /**
     * Returns null when the path is not an existing regular file or an exception occurs before any
     * text is read.
     */
    public static String readFileToString(String pathName) {
        FileInputStream fileInputStream = null;
        String text = null;
        try {
            File file = new File(pathName);
            if (file.exists() && file.isFile()) {
                fileInputStream = new FileInputStream(file);
                text = readStreamToString(fileInputStream);
            }
        } catch (Exception e) {
            e.toString();
            int logLevel = LogConfig.logLevel;
            String version = BuildInfo.version;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * This is synchronized on the class, so concurrent calls write one after another. The file is
     * truncated rather than appended to, the default charset is used, and failures are swallowed.
     */
    public static synchronized void writeStringToFile(String path, String content) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            e.toString();
            int logLevel = LogConfig.logLevel;
            String version = BuildInfo.version;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }



    public static void loadSyncState(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            try {
                String text = readFileToString(file.getAbsolutePath());
                if (!TextUtils.isEmpty(text)) {
                    // The text is split on "|". The first field goes to syncStart and the third to
                    // syncEnd, and the second is not read. Any parse or index exception is caught,
                    // so syncStart may already be updated when syncEnd is not.
                    String[] split = text.trim().split("\\|");
                    if (split != null && split.length > 0) {
                        BuildInfo.syncStart = Long.valueOf(split[0]);
                        BuildInfo.syncEnd = Long.valueOf(split[2]);
                    }
                }
            } catch (Exception e) {
                e.toString();
                int logLevel = LogConfig.logLevel;
                String version = BuildInfo.version;
            }
        }
    }

    /**
     * The three log helpers all use the tag "BrainClient"; logWarning also repeats it inside the
     * message.
     */
    public static void logError(String tag, String message) {
        Log.e("BrainClient", tag + ": " + message);
    }

    public static void logInfo(String tag, String message) {

        Log.i("BrainClient", tag + ": " + message);
    }

    /**
     * A dueDate of 0 means no date row, except
     * for reminder type 2, which still shows reminderData.
     */
    public static void bindTaskToCard(RemoteViews remoteViews, EntityTask entityTask) {

        if (entityTask.dueDate != 0) {

            remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);

            if (!TextUtils.isEmpty(entityTask.rrule)) {
                remoteViews.setViewVisibility(R.id.img_repeat, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.img_repeat, View.GONE);
            }
            // With reminder type 2 the stored reminderData text is shown as is. Types 1 and 3
            // format dueDate as a range that starts and ends at the same instant in the app time
            // zone. Any other type leaves the date row visible without setting its text.
            int reminderType = entityTask.reminderType;
            if (reminderType == 2) {
                DesktopCardManager.setItemDate(remoteViews, entityTask, entityTask.reminderData);
            } else if (reminderType == 1 || reminderType == 3) {
                String timeZone = CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null);
                // The begin time is set to dueDate before the entity is passed to setItemDate.
                entityTask.setBegin(entityTask.getDueDate());
                int flags = !entityTask.isAllDay ? 17 : 16;
                DesktopCardManager.setItemDate(remoteViews, entityTask, CalendarUtils.formatDateRange(CalendarUtils.getAppContext(), entityTask.dueDate, entityTask.dueDate, flags, timeZone));
            }
        } else {
            remoteViews.setViewVisibility(R.id.item_date, View.GONE);
            remoteViews.setViewVisibility(R.id.img_repeat, View.GONE);

            if (entityTask.reminderType == 2) {
                remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                DesktopCardManager.setItemDate(remoteViews, entityTask, entityTask.reminderData);
            }
        }

        Context context = CalendarUtils.getAppContext();
        if (context != null) {
            context = new ContextThemeWrapper(context, 33947656);
        }
        CalendarLog.log("CalendarClipUtils", "getFontSize()");
        // The scale stays 0 when no context or configuration is available, which matches none of
        // the checked scales and leaves visibility as set above.
        float fontScale = 0.0f;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    fontScale = configuration.fontScale;
                }
            }
        }
        // The date is hidden at the largest font scale.
        if (Math.abs(fontScale - 1.45f) <= 1e-07) {
            remoteViews.setViewVisibility(R.id.item_date, View.GONE);
        } else if (!(Math.abs(fontScale - 1.3f) <= 1e-07) && !(Math.abs(fontScale - 1.15f) <= 1e-07) && !(Math.abs(fontScale - 1.0f) <= 1e-07)) {
            Math.abs(fontScale - 0.85f);
        }
    }

    public static void logWarning(String string) {
        Log.w("BrainClient", "BrainClient: ".concat(string));
    }

   
    /**
     * Gson calls this for each map it builds, and each call returns a new TreeMap, so keys come
     * out in sorted order.
     */
    @Override 
    public Object construct() {
        return create();
    }

    public Object create() {
        return new TreeMap();
    }

    /**
     * The resource must hold a GifDrawable, otherwise the cast throws ClassCastException. The
     * drawable's buffer is turned into bytes and wrapped in a ByteArrayResource.
     */
    @Override
    public Resource transcode(Resource resource, Options options) {
        return new ByteArrayResource(ByteBufferUtil.toBytes(((GifDrawable) resource.get()).getBuffer()));
    }
}
