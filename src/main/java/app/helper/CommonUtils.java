/*
 * Static helpers with no shared state, grouped by task: argument and state checks that throw,
 * color string parsing, ZIP extraction, folder queries, XML pull-parser tests, expiry-time checks
 * and list item type codes. extractZipStream walks the entries, hands each file entry to
 * writeStreamToFile and closes streams through closeQuietly. The folder methods query
 * FoldersContract.FOLDERS_URI through the application content resolver and build an EntityFolder
 * from each row. They catch and log query errors instead of throwing, so callers get an empty or
 * partly filled list, or null. The expiry checks compare a stored millisecond time with
 * System.currentTimeMillis().
 */
package app.helper;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.calendar.CalendarUtils;
import com.android.calendar.month.eventholder.ImportantEventEntity;
import com.android.calendar.month.india.SimpleIndiaEvent;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.SpacingEvent;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.framework.common.Logger;
import com.hihonor.osoperationsdk.info.RecommendResult;

import subscription.AlmanacCard;
import subscription.BaseSubCard;
import subscription.ConstellationCard;
import subscription.CourseScheduleCard;
import subscription.HistoryTodayCard;
import subscription.LimitCarCard;
import subscription.LotteryCard;
import subscription.SportCard;
import subscription.WeatherCard;

import app.log3.AppLog;

import appcontext.AppContext;

import taskcontract.FoldersContract;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CommonUtils {
    /**
     * Parses the string and rebuilds it from its ARGB channels, so any form Color.parseColor
     * accepts comes back as lower-case hex with alpha; for example "#FF0000" becomes "#ffff0000".
     * Null or empty input is returned as is, and unparseable input is logged and returned
     * unchanged.
     */
    public static String normalizeColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return colorString;
        }
        try {
            int rgb = Color.parseColor(colorString);
            int alpha = Color.alpha(rgb);
            int red = Color.red(rgb);
            int green = Color.green(rgb);
            int blue = Color.blue(rgb);
            return "#" + Integer.toHexString(Color.argb(alpha, red, green, blue));
        } catch (IllegalArgumentException e) {
            CalendarLog.logWarn("ColorUtils", "getColor format exception");
            return colorString;
        }
    }

    /**
     * Logs the message at AppLog.severe under the tag "BLS".
     */
    public static void BLSlog(String message) {
        AppLog.withTag("BLS").log(AppLog.severe, message);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing while the
     * exception is built.
     */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Passes only when 0 <= index < size; with size 0 every index throws.
     */
    public static void checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateNotNull(Object reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * Accepts null and turns a close failure into a logged warning, so it can run inside finally
     * blocks without hiding an earlier exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            CalendarLog.logWarnWithException("ZipExtractor", "Failed to close stream", e);
        }
    }

    /**
     * Copies only the current ZIP entry, because ZipInputStream.read returns -1 at the end of each
     * entry. The caller keeps ownership of zipIn; only the output file stream is closed here.
     */
    private static void writeStreamToFile(ZipInputStream zipIn, File outputFile) throws IOException {
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            // Copies in 8 KB chunks; totalBytes is used only for the log line.
            byte[] buffer = new byte[8192];
            long totalBytes = 0L;
            while (true) {
                int read = zipIn.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                totalBytes += (long) read;
            }
            out.flush();
            CalendarLog.logDebug("ZipExtractor", "File extracted successfully: " + outputFile.getName() + " (" + totalBytes + " bytes)");
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Returns true only when the archive held at least one entry. Any IOException returns false,
     * and files already written stay on disk. Closing zipIn in finally also closes the caller's
     * inputStream.
     */
    public static boolean extractZipStream(FileInputStream inputStream, File fileOutputDir) {
        ZipInputStream zipIn = null;
        try {
            // The output directory must exist or be creatable before any entry is read.
            if (!fileOutputDir.exists() && !fileOutputDir.mkdirs()) {
                return false;
            }
            zipIn = new ZipInputStream(inputStream);
            int entryCount = 0;
            while (true) {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null) {
                    break;
                }
                // The count rises before the checks below, so skipped entries still make the
                // result true.
                entryCount++;
                String entryName = entry.getName();
                CalendarLog.logDebug("ZipExtractor", "Processing ZIP entry: " + entryName + " (size: " + entry.getSize() + ")");
                File outputFile = new File(fileOutputDir, entryName);
                // Skip entries whose path resolves outside the output directory
                if (!outputFile.getCanonicalPath().startsWith(fileOutputDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // An entry whose parent folder cannot be created is skipped; the next getNextEntry
                // call moves past its unread data.
                File parentDir = outputFile.getParentFile();
                if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outputFile.exists()) {
                        outputFile.mkdirs();
                    }
                } else {
                    writeStreamToFile(zipIn, outputFile);
                }
                // Closes the current entry so the next getNextEntry starts cleanly at the
                // following header.
                zipIn.closeEntry();
            }
            CalendarLog.logInfo("ZipExtractor", "ZIP extraction from stream completed. Total entries processed: " + entryCount);
            return entryCount > 0;
        } catch (IOException e) {
            CalendarLog.logErrorWithException("ZipExtractor", "Failed to extract ZIP from stream", e);
            return false;
        } finally {
            closeQuietly(zipIn);
        }
    }

    /**
     * Lists folders with type 2 owned by "default_account_uuid", in ascending user_order. Rows
     * that EntityFolder cannot build are dropped.
     */
    public static ArrayList getDefaultFolders() {
        ArrayList folders = new ArrayList();
        Uri selectUri = FoldersContract.FOLDERS_URI;
        try {
            Cursor cursor = AppContext.getAppContext().getContentResolver().query(selectUri, EntityFolder.PROJECTION, "type = ?  AND account_uuid = ? ", new String[]{Integer.toString(2), "default_account_uuid"}, "user_order ASC ");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        EntityFolder folderInfo = EntityFolder.getEntityFolderByCursor(cursor, 0);
                        if (folderInfo != null) {
                            folders.add(folderInfo);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }
            // Normal path: the cursor is closed once all rows are read.
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getTasks cursor query occur Exception " + e.getMessage());
        }
        return folders;
    }

    /**
     * Same as getDefaultFolders but with no account filter and no sort order, so every folder with
     * type 2 is returned in provider order.
     */
    public static ArrayList getTaskFolders() {
        ArrayList folders = new ArrayList();
        Uri selectUri = FoldersContract.FOLDERS_URI;
        try {
            Cursor cursor = AppContext.getAppContext().getContentResolver().query(selectUri, EntityFolder.PROJECTION, "type = ? ", new String[]{Integer.toString(2)}, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        EntityFolder folderInfo = EntityFolder.getEntityFolderByCursor(cursor, 0);
                        if (folderInfo != null) {
                            folders.add(folderInfo);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getTasks long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getTasks cursor query occur Exception " + e.getMessage());
        }
        return folders;
    }

    /**
     * Linear, case-sensitive scan that returns the first attribute whose name matches, or null
     * when none does.
     */
    public static String findAttributeValue(XmlPullParser parser, String name) {
        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Returns the folder from the first matching row only. It returns null when no row matches,
     * when the row cannot be built or when the query fails.
     */
    public static EntityFolder getFolderByUuid(String uuId) {
        Uri selectUri = FoldersContract.FOLDERS_URI;
        try {
            Cursor cursor = AppContext.getAppContext().getContentResolver().query(selectUri, EntityFolder.PROJECTION, "uuid = ? ", new String[]{uuId}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        EntityFolder entityFolderByCursor = EntityFolder.getEntityFolderByCursor(cursor, 0);
                        if (entityFolderByCursor != null) {
                            // The cursor is closed here because this early return skips the close
                            // further down.
                            cursor.close();
                            return entityFolderByCursor;
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getByUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getByUuid Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getByUuid cursor query occur Exception " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns an empty list without querying until PrivacyUtil reports user agreement. A null URI
     * falls back to FoldersContract.FOLDERS_URI, and rows are always sorted by ascending
     * user_order.
     */
    public static ArrayList queryFolders(Uri selectUri, String[] projection, String selection, String[] selectionArgs) {
        ArrayList folders = new ArrayList();
        int initState = AppContext.initState;
        if (!PrivacyUtil.isUserAgreed()) {
            return folders;
        }
        if (selectUri == null) {
            selectUri = FoldersContract.FOLDERS_URI;
        }
        try {
            Cursor cursor = AppContext.getAppContext().getContentResolver().query(selectUri, projection, selection, selectionArgs, "user_order ASC ");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        EntityFolder folderInfo = EntityFolder.getEntityFolderByCursor(cursor, 0);
                        if (folderInfo != null) {
                            folders.add(folderInfo);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getFolders long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("FolderDataHelper", "getFolders cursor query occur Exception");
        }
        return folders;
    }

    /**
     * Maps a list item to a numeric view type. Event is 0, RecommendResult 14, SpacingEvent 2,
     * SimpleIndiaEvent 3, ImportantEventEntity 18 and anything else 4. Checks run in order, so the
     * first matching instanceof decides.
     */
    public static int getItemType(Object item) {
        if (item instanceof Event) {
            return 0;
        }
        HosexHelper.getInstance();
        if (item instanceof RecommendResult) {
            return 14;
        }
        if (item instanceof BaseSubCard) {
            BaseSubCard baseCard = (BaseSubCard) item;
            // A card whose isDefaultType() is true is 7 whatever its class. Otherwise the card
            // class picks the code, such as WeatherCard 21 or SportCard 17, and an unlisted card
            // subclass gets 10.
            return baseCard.isDefaultType() ? 7 : baseCard instanceof WeatherCard ? 21 : baseCard instanceof AlmanacCard ? 8 : baseCard instanceof ConstellationCard ? 9 : baseCard instanceof HistoryTodayCard ? 11 : baseCard instanceof LimitCarCard ? 12 : baseCard instanceof CourseScheduleCard ? 15 : baseCard instanceof LotteryCard ? 16 : baseCard instanceof SportCard ? 17 : 10;
        }
        if (item instanceof SpacingEvent) {
            return 2;
        }
        if (item instanceof SimpleIndiaEvent) {
            return 3;
        }
        return item instanceof ImportantEventEntity ? 18 : 4;
    }

    // Maps a color value to the matching magic color resource.
    public static int getMagicColorRes(int color) {
        if (color == -382419 || color == -42936 || color == -52448) {
            return R.color.magic_color_8;
        }
        if (color == -35584) {
            return R.color.magic_color_9;
        }
        if (color == -16640 || color == -151258 || color == -17893) {
            return R.color.magic_color_11;
        }
        if (color == -12071865 || color == -13708897 || color == -3934976) {
            return R.color.magic_color_4;
        }
        if (color == -16728119) {
            return R.color.magic_color_3;
        }
        if (color == -16733458 || color == -12658433) {
            return R.color.magic_color_2;
        }
        if (color == -7722014 || color == -56684) {
            return R.color.magic_color_6;
        }
        // Any color value not listed above falls back to magic_color_1.
        return R.color.magic_color_1;
    }

    /**
     * Always throws; it never returns normally.
     */
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Inserts the folder's content values and returns the row id parsed from the URI the insert
     * returns.
     */
    public static long insertFolder(EntityFolder folderInfo) {
        return CalendarUtils.parseEventIdFromUri(CalendarHelper2.insertSafely(AppContext.getAppContext().getContentResolver(),
                FoldersContract.FOLDERS_URI, EntityFolder.getContentValues(folderInfo)));
    }

    // Dates before the year 1910 are treated as invalid.
    public static boolean isInvalidDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Read in the default time zone.
        int year = calendar.get(Calendar.YEAR);
        // For example, -2,000,000,000,000 ms falls in about 1906, so it is invalid, while 0 ms
        // gives 1969 or 1970 depending on the zone and is valid.
        return year < 1910;
    }

    /**
     * Tests only the parser's current event and does not advance it. A different tag name or event
     * type gives false.
     */
    public static boolean isEndTag(XmlPullParser parser, String node) throws XmlPullParserException {
        int type = parser.getEventType();
        return type == XmlPullParser.END_TAG && parser.getName().equals(node);
    }

    public static boolean isStartTag(XmlPullParser parser, String node) throws XmlPullParserException {
        int type = parser.getEventType();
        return type == XmlPullParser.START_TAG && parser.getName().equals(node);
    }

    /**
     * A missing value counts as expired. A time equal to now counts as not expired, because the
     * difference 0 passes the >= 0 test.
     */
    public static boolean isTimeExpired(Long spValue) {
        if (spValue == null) {
            Logger.v("c", "Method isTimeExpire input param expireTime is null.");
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if (spValue.longValue() - now >= 0) {
                Logger.v("c", "isSpExpire false.");
                return false;
            }
            Logger.v("c", "isSpExpire true.");
            return true;
        } catch (NumberFormatException e) {
            Logger.v("c", "isSpExpire spValue NumberFormatException.");
            return true;
        }
    }

    // Treats a time within the next five minutes as already expiring.
    public static boolean isExpiringSoon(Long spValue) {
        if (spValue == null) {
            Logger.v("c", "Method isTimeWillExpire input param expireTime is null.");
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            // 300000 ms is the five-minute margin. For example, an expiry 200000 ms ahead gives
            // 200000 - 300000 < 0, so the method returns true.
            if (spValue.longValue() - (now + 300000L) >= 0) {
                Logger.v("c", "isSpExpire false.");
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            Logger.v("c", "isSpExpire spValue NumberFormatException.");
            return true;
        }
    }

    /**
     * Returns -1 for null or empty input. "0x" and "#" prefixes are parsed as hex, for example
     * "0xFF00FF00" is parsed as "#FF00FF00". Any other text is read as a signed decimal int. Only
     * decimal parse errors are caught here; a malformed hex string lets Color.parseColor's
     * IllegalArgumentException reach the caller.
     */
    public static int parseColorValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        if (value.startsWith("0x")) {
            return Color.parseColor(value.replaceFirst("0x", "#"));
        }
        if (value.startsWith("#")) {
            return Color.parseColor(value);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            CalendarLog.logError("ColorUtils", e.getMessage());
            return -1;
        }
    }

    /**
     * Returns a new empty list on every call.
     */
    public Object a() {
        return new ArrayList();
    }
}
