/*
 * Static helpers for holiday names, plus a few unrelated utilities. A holiday name comes from the
 * downloaded per-country table only when auto-update is agreed, the country's files exist and the
 * year is in the stored start/end range. Otherwise it falls back to the LunarCalendar festival and
 * a local solar-holiday table keyed by month*100+day. Bundled data is opened from internal storage
 * or assets by comparing the timestamps in their ".t" sidecar files. Other helpers hash files,
 * decrypt hex strings, write XML text elements, set up GL textures and buffers, build audio init
 * data and share a to-do as text.
 */
package calendar.holiday;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;
import android.text.TextUtils;
import android.util.Xml;

import androidx.constraintlayout.motion.widget.d_2;


import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.AppContext;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.xmlpull.v1.XmlSerializer;

import holiday.HolidayDownloadData;
import holiday.HolidayLocalData;

import app.report2.NetworkUtils;

import com.google.gson.internal.ObjectConstructor;

/**
 * Implements Gson's ObjectConstructor so an instance can act as a map factory; every other member
 * is static and needs no instance.
 */
public final class HolidayUtils
        implements ObjectConstructor {

    // Returns the MD5 of the file as hex, or null when it cannot be read.
    public static String getFileMd5(String path) {
        File file = new File(path);
        BufferedInputStream inputStream = null;
        byte[] digest;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            // Reads 1024-byte chunks until read returns -1, feeding only the bytes actually read
            // into the digest.
            do {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messagedigest.update(buffer, 0, read);
            } while (true);
            digest = messagedigest.digest();
        } catch (Exception exception) {
            digest = null;
        } finally {
            // Closing happens in finally so the stream is released on both paths; a failure to
            // close is ignored and does not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exception1) {
                }
            }
        }
        return digest != null ? NetworkUtils.bytesToHex(digest) : null;
    }

    public static String decrypt(String hex, String key) {
        try {
            // Mode 2 is Cipher.DECRYPT_MODE; createCipher returns null on any setup failure, which
            // falls through to the empty-string return.
            Cipher cipher = createCipher(2, key);
            if (cipher != null) {
                byte[] data;
                // Empty input leaves data null; any exception from parsing or doFinal is swallowed
                // and the method returns an empty string.
                if (hex.length() < 1) {
                    data = null;
                } else {
                    data = new byte[hex.length() / 2];
                    for (int i = 0; i < hex.length() / 2; i++) {
                        // Each pair of hex digits forms one byte as high*16 + low, e.g. "3f" gives
                        // 3*16 + 15 = 63; an odd trailing digit is dropped, and a non-hex
                        // character throws and ends in "".
                        data[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
                    }
                }
                // The decrypted bytes are decoded with the platform default charset.
                return new String(cipher.doFinal(data));
            }
        } catch (Exception exception) {
        }
        return "";
    }

    public static Cipher createCipher(int mode, String key) {
        try {
            SecureRandom securerandom = new SecureRandom();
            // The key string's bytes are hashed to a 16-byte MD5 digest, of which DESKeySpec uses
            // the first 8 bytes as the DES key.
            DESKeySpec deskeyspec = new DESKeySpec(md5Digest(key.getBytes()));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                    .generateSecret(deskeyspec);
            // The plain "DES" transformation leaves mode and padding to the provider's defaults,
            // so encryption and decryption must use the same setup.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, secretKey, securerandom);
            return cipher;
        } catch (Exception exception) {
            return null;
        }
    }

    public static void writeTextTag(XmlSerializer xmlserializer, String s, String s1)
            throws IOException {
        // A null value or serializer writes nothing, so an absent field produces no element at all
        // rather than an empty one.
        if (s1 != null && xmlserializer != null) {
            // Tags are written without a namespace, and the text is escaped by the serializer.
            xmlserializer.startTag(null, s).text(s1).endTag(null, s);
        }
    }

    public static byte[] md5Digest(byte[] data) {
        MessageDigest messagedigest;
        try {
            // MD5 missing from the runtime is logged and turned into a null return instead of an
            // exception.
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            nosuchalgorithmexception.printStackTrace();
            messagedigest = null;
        }
        if (messagedigest != null) {
            messagedigest.update(data);
            return messagedigest.digest();
        } else {
            return null;
        }
    }

    public static XmlSerializer createXmlSerializer(ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        // Output goes into the caller's buffer as UTF-8; the caller owns that stream and reads the
        // bytes from it after serialising.
        serializer.setOutput(byteArrayOutputStream, "UTF-8");
        return serializer;
    }

    /**
     * Binds the texture, then sets linear min/mag filtering and clamp-to-edge wrapping on both
     * axes, checking for GL errors after each call; like any GLES20 call it needs a current GL
     * context on the calling thread.
     */
    public static void setTextureParams(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
    }

    public static ArrayList buildAudioInitData(byte[] data) {
        // Bytes 10 and 11 form an unsigned little-endian 16-bit value, so data must hold at least
        // 12 bytes.
        int pre = data[10] & 0xff;
        int tem = data[11] & 0xff;
        int s = tem << 8 | pre;
        // The value is scaled by 1e9/48000, e.g. bytes 0x38, 0x01 give 312 and 312 * 1000000000 /
        // 48000 = 6500000.
        long l = (s * 1000000000L) / 48000L;

        // The list holds, in order, the original array, the computed long and the fixed long, each
        // long as 8 native-order bytes.
        ArrayList arraylist = new ArrayList(3);
        arraylist.add(data);
        data = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(l).array();
        arraylist.add(data);
        data = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array();
        arraylist.add(data);
        return arraylist;
    }

    public static void checkGlError() {
        int mError = GLES20.GL_NO_ERROR;
        int error;
        // glGetError reports one queued error per call, so the loop drains all of them, logging
        // each and remembering the last, which is then logged once more.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", "glError: " + GLU.gluErrorString(error));
            mError = error;
        }
        if (mError != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", "glError: ".concat(String.valueOf(GLU.gluErrorString(mError))));
        }
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        // A direct buffer of 4 bytes per float in native byte order; flip sets position 0 and
        // limit to data.length so the floats are ready to read.
        return (FloatBuffer) ((Buffer) ByteBuffer.allocateDirect((data.length) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(data)).flip();
    }

    public static String getCountryHolidayName(Context context, int year, int month, int day) {
        // With the country-holiday switch off nothing is looked up at all.
        if (!SubscriptionUtils.showCountryHolidaysBySwitch(context)) {
            return "";
        }
        String s = "";
        if (isYearSupported(year, context)) {
            ArrayList<String> arraylist = queryHolidayList(context, year, month, day);
            // Only the first downloaded holiday for the date is shown.
            if (arraylist.size() > 0) {
                s = arraylist.get(0);
            }
        } else {
            s = getLunarFestivalName(context, year, month, day);
        }
        return s;
    }

    public static ArrayList queryHolidayList(Context context, int year, int month, int day) {
        // The country code is the default locale's country upper-cased with English rules, so the
        // lookup key does not change with locale-specific case mapping.
        return HolidayDownloadData.getDownloadHolidays(context, d_2.a(month, 100, year * 10000, day),
                Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    public static String getHolidayName(Context context, int year, int month, int day) {
        String s = "";
        // Same lookup as getCountryHolidayName but gated by the general holiday switch instead of
        // the country one.
        if (!SubscriptionUtils.showHolidaysBySwitch(context)) {
            return "";
        }
        if (isYearSupported(year, context)) {
            ArrayList arraylist = queryHolidayList(context, year, month, day);
            if (arraylist.size() > 0) {
                s = (String) arraylist.get(0);
            }
        } else {
            s = getLunarFestivalName(context, year, month, day);
        }
        return s;
    }

    public static ArrayList getFestivalList(int year, int month, int day, Context context, boolean isCNCalendar) {
        ArrayList<String> names = new ArrayList<String>();
        if (context == null) {
            return names;
        }
        if (!SubscriptionUtils.showHolidaysBySwitch(context)) {
            return names;
        }
        // When downloaded data covers the year, names are added only for the CN calendar; other
        // calendars get an empty list here.
        if (isYearSupported(year, context)) {
            if (isCNCalendar) {
                names.addAll(queryHolidayList(context, year, month, day));
            }
            return names;
        }
        // Fallback path: the lunar festival is added first, then any local solar holidays, and
        // that order is kept in the result.
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(year, month, day);
        String holidayName = lunarCalendar.getLunarFestival(true);
        if (!TextUtils.isEmpty(holidayName)) {
            names.add(holidayName);
        }
        ArrayList<String> localHolidays = queryMonthDayHolidays(context, year, month, day);
        if (localHolidays.size() > 0) {
            names.addAll(localHolidays);
        }
        return names;
    }

    public static int countFestivals(int year, int month, int day, Context context, boolean isCNCalendar) {
        LunarCalendar lunarCalendar;
        int count = 0;
        String topBottomName = "";
        String staticName = "";
        if (context == null) {
            return 0;
        }
        lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(year, month, day);
        String changedCalendarDisplayId = HnUtils.getChangedCalendarDisplayId(context);
        // Only for a non-CN calendar with display id "0001" and a supported lunar year, the term
        // name and the getFuAndJiu name each add one to the count when non-empty.
        if (!isCNCalendar && "0001".equals(changedCalendarDisplayId) && LunarCalendar.isSupportLunarYear(year)) {
            topBottomName = lunarCalendar.getLunarTerm(false, false);
            staticName = lunarCalendar.getFuAndJiu();
            count = TextUtils.isEmpty(topBottomName) ? 0 : 0 + 1;
            if (!TextUtils.isEmpty(staticName)) {
                count++;
            }
        }
        // The holiday switch gates only the non-CN calendar; the CN calendar keeps counting
        // regardless of it.
        if (!isCNCalendar && !SubscriptionUtils.showHolidaysBySwitch(context)) {
            return count;
        }
        if (isCNCalendar || !isYearSupported(year, context)) {
            String str = lunarCalendar.getLunarFestival(true);
            // The lunar festival is counted only when it does not already contain the term name,
            // so one day's name is not counted twice.
            if (!TextUtils.isEmpty(str) && (TextUtils.isEmpty(topBottomName) || !str.contains(topBottomName))) {
                count++;
            }
            // Local solar holidays are always added on this path, each counting as one.
            return count + queryMonthDayHolidays(context, year, month, day).size();
        }
        ArrayList<String> downloadHolidays = queryHolidayList(context, year, month, day);
        for (String str : downloadHolidays) {
            // The trim checks stop an empty or blank name from matching every holiday, since
            // contains("") is true for any string.
            boolean isContainsTopBottomName = !TextUtils.isEmpty(topBottomName.trim()) && str.contains(topBottomName);
            boolean isContainsStaticName = !TextUtils.isEmpty(staticName.trim()) && str.contains(staticName);
            // A downloaded holiday already covered by the term or the getFuAndJiu name is skipped;
            // every other one adds one.
            count = (isContainsTopBottomName || isContainsStaticName) ? count : count + 1;
        }
        return count;
    }

    /**
     * When the date is the particular weekday occurrence checked for May, June or November, the
     * day is replaced by 32, 33 or 44, keys no real day can produce, so movable holidays can sit
     * in the month*100+day table; e.g. a matching May date looks up 532, while 1 October looks up
     * 1001.
     */
    public static ArrayList queryMonthDayHolidays(Context context, int year, int month, int day) {
        int effectiveDay = day;
        if (month == 5) {
            if (AppContext.getNthWeekdayOfMonth(month, 1, 2, year) == day) {
                effectiveDay = 32;
            }
        } else if (month == 6) {
            if (AppContext.getNthWeekdayOfMonth(month, 1, 3, year) == day) {
                effectiveDay = 33;
            }
        } else if (month != 11) {
            // Months other than 5, 6 and 11 keep their real day and only log.
            CalendarLog.logDebugPrefixed("GetHolidayData", "getMonthDay, no special handling required.");
        } else {
            if (AppContext.getNthWeekdayOfMonth(month, 5, 4, year) == day) {
                effectiveDay = 44;
            }
        }
        return HolidayLocalData.getLocalSolarHolidays(context, year, month * 100 + effectiveDay);
    }

    public static String getLunarFestivalName(Context context, int year, int month, int day) {
        if (context == null) {
            return "";
        }

        LunarCalendar lunarCalendar = new LunarCalendar(context);
        lunarCalendar.setLunarDate(year, month, day);
        // The lunar festival takes precedence; the first local solar holiday is used only when it
        // is empty.
        String lunarFestival = lunarCalendar.getLunarFestival(true);
        if (TextUtils.isEmpty(lunarFestival)) {
            ArrayList<String> localFestival = queryMonthDayHolidays(context, year, month, day);
            if (localFestival.size() > 0) {
                lunarFestival = localFestival.get(0);
            }
        }
        return lunarFestival;
    }

    public static boolean hasHolidayFile(Context context, String s) {
        boolean availableFlag = false;

        if (context != null && !TextUtils.isEmpty(s)) {
            // Only the first of the app's file directories is searched for downloaded holiday
            // data.
            String downPath = AppContext.getFilesDirPaths(context)[0];
            String filePath = "";

            if (downPath != null) {
                StringBuilder builder = new StringBuilder();
                filePath = androidx.constraintlayout.motion.widget.q_2.c(downPath, "/Calendar/holidays", builder);
            }

            if (!TextUtils.isEmpty(filePath)) {
                s = AppContext.joinPath(filePath, s);
                // The country is treated as available only if a "ZH" file inside its directory
                // exists and is readable.
                File mdFile = new File(AppContext.joinPath(s, "ZH"));

                if (mdFile.exists() && mdFile.canRead()) {
                    availableFlag = true;
                }
                return availableFlag;
            }
            // Reached when the base directory or the derived path is missing.
            CalendarLog.logDebugPrefixed("GetHolidayData", "get file path fail.");
            return false;
        } else {
            CalendarLog.logDebugPrefixed("GetHolidayData", "check file fail , context is null or country code is null.");
            return false;
        }
    }

    public static boolean isYearInHolidayRange(Context context, int year, String countryCode) {
        // On this branch downloaded data is never used, and callers fall back to local data.
        if (HnUtils.isTaiWan()) {
            CalendarLog.logDebugPrefixed("GetHolidayData", "TW, HK, MO, use local date.");
            return false;
        }

        // A null context or negative year is rejected before any preference or file access.
        if (context == null || year < 0) {
            CalendarLog.logDebugPrefixed("GetHolidayData", "check fail , context is null or solar year illegal.");
            return false;
        }

        // Both the auto-update agreement and the country's holiday file are required before the
        // stored year range is consulted.
        if (CalendarPrefs.isSubscriptionAutoUpdateAgreed(context) && hasHolidayFile(context, countryCode)) {
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setToNow();
            int currentYear = calendarTime.getYear();
            // Unset preferences default to the current year and the next one, so with nothing
            // stored for year Y both Y and Y+1 pass; both bounds are inclusive.
            int startYear = SubscriptionUtils.getInt(context, "subscription_holiday_data_start_year_" + countryCode, currentYear);
            int endYear = SubscriptionUtils.getInt(context, d_2.e("subscription_holiday_data_end_year_", countryCode), currentYear + 1);
            return year >= startYear && year <= endYear;
        } else {
            CalendarLog.logDebugPrefixed("GetHolidayData", "check fail , no files available.");
            return false;
        }
    }

    public static boolean isYearSupported(int year, Context context) {
        // Uses the device's default locale country, upper-cased as in queryHolidayList, as the
        // country code.
        return isYearInHolidayRange(context, year, Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    public static void shareTodo(EntityTask todoItem, Context context) {
        // Only an Activity can host the share dialog, so any other context, including null,
        // returns without sharing.
        if (!(context instanceof Activity)) {
            return;
        }
        CalendarLog.logInfo("ShareTodoUtils", "show share todo dialog");
        String shareText = "";
        // If resources or the task are missing, the dialog still opens, with empty text.
        if (context == null || context.getResources() == null || todoItem == null) {
            CalendarLog.logError("ShareTodoUtils", "Get share text is empty.");
        } else {
            Resources resources = context.getResources();
            StringBuilder builder = new StringBuilder();
            builder.append(resources.getString(R.string.edit_event_title_label)).append(": ");
            if (!TextUtils.isEmpty(todoItem.title)) {
                builder.append(todoItem.title);
            } else {
                builder.append("-");
            }
            builder.append(System.lineSeparator());
            // A due time is included only for reminder types 1 and 3 and only when dueDate is
            // positive.
            if (todoItem.reminderType == 1 || todoItem.reminderType == 3) {
                if (todoItem.dueDate > 0) {
                    builder.append(resources.getString(R.string.when_label))
                            .append(": ")
                            .append(Reminder.formatTimeInfo(context, todoItem.dueDate))
                            .append(System.lineSeparator());
                }
            }
            builder.append(resources.getString(R.string.list_drawer_importance)).append(": ");
            // Importance 0 is shown as a cross, any other value as a check mark.
            if (todoItem.getImportance() == 0) {
                builder.append("\u00D7");
            } else {
                builder.append("\u221A");
            }
            builder.append(System.lineSeparator());
            builder.append(resources.getString(R.string.hint_description)).append(": ");
            String shareBody = todoItem.body;
            if (!TextUtils.isEmpty(shareBody)) {
                // The body is stored as HTML and reduced to plain text; if that leaves nothing,
                // "-" is written instead.
                shareBody = HtmlEditorUtils.htmlToPlainText(shareBody);
            }
            if (!TextUtils.isEmpty(shareBody)) {
                builder.append(shareBody);
            } else {
                builder.append("-");
            }
            shareText = builder.toString();
        }
        ShareEventHelper.openSystemSharingDialog(context, shareText, "text/plain", false);
    }

    @Override
    public Object construct() {
        return createMap();
    }

    public Object createMap() {
        return new ConcurrentHashMap<>();
    }

    public static long readTimestamp(InputStream is) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(is);
            // Only the first line is parsed; an empty stream makes readLine return null, and
            // parseLong then throws, giving 0 like any other failure.
            return Long.parseLong(dataInputStream.readLine());
        } catch (Exception e) {
            return 0L;
        } finally {
            // Both the wrapper and the passed stream are closed on every path, so the caller must
            // not reuse is.
            NetworkUtils.closeAll(dataInputStream, is);
        }
    }

    /**
     * Chooses between the app's internal copy of a data file and the bundled asset of the same
     * name by comparing the timestamps stored beside each under name + ".t"; the caller must close
     * the returned stream.
     */
    public static InputStream openHolidayData(Context context, String assetPath) {
        long localTimestamp;
        long assetTimestamp;
        boolean useInternalStorage;

        InputStream tsInputStream = null;
        try {
            // A missing internal timestamp file is ignored and counts as timestamp 0 below.
            tsInputStream = context.openFileInput(assetPath.concat(".t"));
        } catch (Exception ignored) {

        }

        if (tsInputStream != null) {
            localTimestamp = readTimestamp(tsInputStream);
        } else {
            localTimestamp = 0L;
        }
        try {
            // A missing or unreadable asset timestamp also counts as 0.
            assetTimestamp = readTimestamp(context.getAssets().open(assetPath.concat(".t")));
        } catch (Exception e) {
            assetTimestamp = 0L;
        }

        // Ties go to internal storage, e.g. local 7 and asset 7 use internal, while local 5 and
        // asset 7 use the asset; with neither timestamp present, 0 >= 0 tries internal first.
        if (localTimestamp >= assetTimestamp) {
            useInternalStorage = true;
        } else {
            useInternalStorage = false;
        }
        InputStream inputStream1 = null;
        // 优先读取内部存储
        if (useInternalStorage) {
            try {
                inputStream1 = context.openFileInput(assetPath);
            } catch (Exception ignored) {

            }
        }
        // The asset is also the fallback when the internal file was chosen but could not be
        // opened; if neither opens, null is returned.
        if (inputStream1 == null) {
            try {
                inputStream1 = context.getAssets().open(assetPath);
            } catch (Exception ignored) {

            }
        }

        return inputStream1;
    }
}
