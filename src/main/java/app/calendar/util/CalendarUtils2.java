/*
 * Gathers static helpers: BI event reporting, fault reports, start and end times for events, tasks
 * and day specs, merging JSON service lists, EXIF time stamping and ASCII case changes. The time
 * accessors feed isOverdue and isPastEvent, which compare the end time with the current clock. The
 * class also acts as a Gson ObjectConstructor that yields TreeSet collections.
 */
package app.calendar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DayViewSpec;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.report.AnalyticsReporter;
import com.google.gson.internal.ObjectConstructor;
import logging.LogHelper;

/**
 * As an ObjectConstructor it returns a new empty TreeSet on each call, so deserialized sets come
 * out sorted and their elements must be mutually comparable.
 */
public final class CalendarUtils2 implements ObjectConstructor {
    private static final String TAG = "BiReportUtils";

    /**
     * Logs the event id, then reports. A non-null bundle first passes errorReason through
     * handleBiParamsAppend. A ClassNotFoundException from the reporter is logged and swallowed, so
     * callers never see it.
     */
    public static void reportBiEvent(Context context, Bundle bundle, int eventType, int errorCode, String errorReason,
            String appId, String transId, String processKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("report eventId:");
        sb.append(eventType);
        LogHelper.info(TAG, sb.toString(), true);
        com.hihonor.honorid.HonorIdConfig.getInstance().setContext(context);
        // With no bundle there is nothing to append, so errorReason is reported as given.
        String reason = bundle == null ? errorReason : handleBiParamsAppend(bundle, eventType, errorReason);
        try {
            AnalyticsReporter.getInstance().reportByEventType(reason, appId, eventType, errorCode, transId, processKey);
        } catch (RuntimeException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("ClassNotFoundException:");
            sb2.append(e.getMessage());
            LogHelper.error(TAG, sb2.toString());
        }
    }

    /**
     * Only event id 907114505 changes params. A missing "needAuth" key counts as false, so "a:1"
     * becomes "a:1,needAuth:false". Any other id returns params unchanged.
     */
    private static String handleBiParamsAppend(Bundle bundle, int eventType, String params) {
        LogHelper.info(TAG, "needAuthInfo start.", true);
        String result = params;
        if (eventType == 907114505) {
            boolean needAuth = bundle.getBoolean("needAuth", false);
            StringBuilder sb = new StringBuilder();
            sb.append("isNeedAuth:");
            sb.append(needAuth);
            LogHelper.info(TAG, sb.toString(), true);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(result);
            sb2.append(",needAuth:");
            sb2.append(needAuth);
            result = sb2.toString();
        }
        return result;
    }

    /**
     * Throws an IllegalArgumentException without a message for any negative value; zero passes.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Gives the start in milliseconds for Event, for EntityTask (its begin) and for DayViewSpec;
     * null or any other type gives 0.
     */
    public static long getStartMillis(Object item) {
        if (item instanceof Event) {
            return ((Event) item).startMillis;
        }
        if (item instanceof EntityTask) {
            return ((EntityTask) item).getBegin();
        }
        if (item instanceof DayViewSpec) {
            return ((DayViewSpec) item).startMillis;
        }
        return 0;
    }

    /**
     * For EntityTask this returns the same value as getStartMillis, so only Event and DayViewSpec
     * have a separate end. Other types and null give 0.
     */
    public static long getEndMillis(Object item) {
        if (item instanceof Event) {
            return ((Event) item).endMillis;
        }
        if (item instanceof EntityTask) {
            return ((EntityTask) item).getBegin();
        }
        if (item instanceof DayViewSpec) {
            return ((DayViewSpec) item).endMillis;
        }
        return 0;
    }

    /**
     * first must be non-null. Equal inputs are returned unparsed. Empty inputs are skipped, and an
     * empty union yields "". Duplicates collapse, and output order follows HashSet iteration, not
     * input order. A non-empty input without a "services" array throws JSONException.
     */
    public static String mergeServices(String first, String second) throws JSONException {
        if (first.equals(second)) {
            return first;
        }
        // Collects service names from both inputs. For {"services":["a","b"]} and
        // {"services":["b","c"]} it holds a, b and c once each.
        HashSet hashSet = new HashSet();
        if (!TextUtils.isEmpty(first)) {
            JSONArray firstServices = new JSONObject(first).getJSONArray("services");
            for (int i = 0; i < firstServices.length(); i++) {
                hashSet.add(firstServices.getString(i));
            }
        }
        if (!TextUtils.isEmpty(second)) {
            JSONArray secondServices = new JSONObject(second).getJSONArray("services");
            for (int i = 0; i < secondServices.length(); i++) {
                hashSet.add(secondServices.getString(i));
            }
        }
        if (hashSet.isEmpty()) {
            return "";
        }
        JSONObject result = new JSONObject();
        JSONArray merged = new JSONArray();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            merged.put((String) it.next());
        }
        result.put("services", merged);
        return result.toString();
    }

    /**
     * Returns "UNKNOWN" only when config.rom_update is false and ro.build.hide is true. When
     * config.rom_update is true, the hide flag is not read and Build.MODEL is returned.
     */
    private static String getDeviceModel() {
        return ((!SystemPropertiesEx.getBoolean("config.rom_update", false)
                        ? SystemPropertiesEx.getBoolean("ro.build.hide", false)
                        : false))
                ? "UNKNOWN"
                : Build.MODEL;
    }

    /**
     * An empty key or a null json logs a warning and gives "". A missing key gives "" without
     * logging, and a JSONException while reading is logged and also gives "".
     */
    public static String getJsonString(String key, JSONObject json) {
        String tag = "JsonParserUtils";
        if (TextUtils.isEmpty(key) || json == null) {
            CalendarLog.logWarn(tag, "jsonObject or key is null, return!");
            return "";
        }
        String value = "";
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException unused) {
            CalendarLog.logWarn(tag, "Failed to read userinfo JSON");
        }
        return value;
    }

    /**
     * Only Event and EntityTask can be all-day; DayViewSpec, other types and null give false.
     */
    public static boolean isAllDay2(Object item) {
        if (item instanceof Event) {
            return ((Event) item).allDay;
        }
        if (item instanceof EntityTask) {
            return ((EntityTask) item).isAllDay();
        }
        return false;
    }

    /**
     * True when the end time has passed and the item is not all-day. An EntityTask's end is its
     * begin, so it becomes overdue as soon as its begin passes. An unrecognised type has end 0 and
     * is not all-day, so it always counts as overdue.
     */
    public static boolean isOverdue(Object item) {
        return System.currentTimeMillis() > getEndMillis(item) && !isAllDay2(item);
    }

    public static boolean isPastEvent(Object item) {
        // Same test as isOverdue.
        return System.currentTimeMillis() > getEndMillis(item) && !isAllDay2(item);
    }

    /**
     * Argument order is the reverse of the event fields: the interface type comes first, then the
     * description.
     */
    public static void reportFault(String interType, String faultDescription) {
        HiView.report(new HiEvent(907010101)
                .putString("faultDes", faultDescription)
                .putString("interType", interType));
    }

    /**
     * Uses event id 907010103 with interType fixed to "caldavSync", where reportFault uses
     * 907010101 and the interType given by the caller.
     */
    public static void reportCaldavSyncFault(String faultDescription) {
        HiView.report(new HiEvent(907010103)
                .putString("faultDes", faultDescription)
                .putString("interType", "caldavSync"));
    }

    /**
     * Writes the current local time into three EXIF date fields, blanks Make, sets Model from
     * getDeviceModel and saves. Only the resolver is checked before the file is opened.
     */
    public static void setExifData(ContentResolver contentResolver, Uri uri) {
        String tag = "ExifHelper";
        if (contentResolver == null) {
            CalendarLog.logInfoDetail(tag, "resolver or uri is null.");
            return;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Opened read-write because saveAttributes writes the changed tags back through this
            // same descriptor.
            parcelFileDescriptor = contentResolver.openFile(uri, "rw", null);
            ExifInterface exifInterface = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
            // HH is the 00–23 hour field, so the midnight hour is written as 00.
            String now = DateFormat.format("yyyy:MM:dd HH:mm:ss", System.currentTimeMillis()).toString();
            exifInterface.setAttribute("DateTime", now);
            exifInterface.setAttribute("DateTimeOriginal", now);
            exifInterface.setAttribute("DateTimeDigitized", now);
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, "");
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, getDeviceModel());
            exifInterface.saveAttributes();
        } catch (IOException unused) {
            CalendarLog.logError(tag, "setExifData IOException");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("setExifData Exception:");
            sb.append(e.getClass());
            CalendarLog.logError(tag, sb.toString());
        } finally {
            // Runs on every path, so the descriptor is closed even when opening the EXIF data or
            // saving fails.
            FileUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Scans up to the first 'A'–'Z' char. If there is none, the same String instance is returned
     * without copying. Otherwise it copies the chars and lowers each remaining 'A'–'Z', so "aBc"
     * becomes "abc". Letters outside ASCII stay as they are.
     */
    public static String toLowerAscii(String str) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            char charAt = str.charAt(i);
            if (charAt < 'A' || charAt > 'Z') {
                i++;
            } else {
                char[] chars = str.toCharArray();
                while (i < length) {
                    char c = chars[i];
                    if (c >= 'A' && c <= 'Z') {
                        // XOR with the space char (0x20) flips the case bit, e.g. 'B' (0x42)
                        // becomes 'b' (0x62).
                        chars[i] = (char) (c ^ ' ');
                    }
                    i++;
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    /**
     * Mirrors toLowerAscii: an input with no 'a'–'z' char comes back as the same instance, and
     * otherwise "aBc" becomes "ABC".
     */
    public static String toUpperAscii(String str) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            char charAt = str.charAt(i);
            if (charAt < 'a' || charAt > 'z') {
                i++;
            } else {
                char[] chars = str.toCharArray();
                while (i < length) {
                    char c = chars[i];
                    if (c >= 'a' && c <= 'z') {
                        // XOR with 0x20 clears the case bit, e.g. 'b' (0x62) becomes 'B' (0x42).
                        chars[i] = (char) (c ^ ' ');
                    }
                    i++;
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    @Override
    public Object construct() {
        // Gson calls construct for each collection it builds, and this hands the work to create.
        return create();
    }

    public Object create() {
        return new TreeSet();
    }
}
