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
 * Static helpers for analytics reporting, item time fields, JSON and EXIF. As a factory, every
 * create() call returns a new empty TreeSet.
 */
public final class CalendarUtils2 implements ObjectConstructor {
    private static final String TAG = "BiReportUtils";

    /**
     * Logs the event id, then reports. A non-null bundle first passes str through
     * handleBiParamsAppend. A ClassNotFoundException from the reporter is logged and swallowed, so
     * callers never see it.
     */
    public static void reportBiEvent(Context context, Bundle bundle, int i, int i2, String str,
            String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder();
        sb.append("report eventId:");
        sb.append(i);
        LogHelper.info(TAG, sb.toString(), true);
        com.hihonor.honorid.HonorIdConfig.getInstance().setContext(context);
        String str5 = bundle == null ? str : handleBiParamsAppend(bundle, i, str);
        try {
            AnalyticsReporter.getInstance().reportByEventType(str5, str2, i, i2, str3, str4);
        } catch (RuntimeException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("ClassNotFoundException:");
            sb2.append(e.getMessage());
            LogHelper.error(TAG, sb2.toString());
        }
    }

    /**
     * Only event id 907114505 changes str. A missing "needAuth" key counts as false, so "a:1"
     * becomes "a:1,needAuth:false". Any other id returns str unchanged.
     */
    private static String handleBiParamsAppend(Bundle bundle, int i, String str) {
        LogHelper.info(TAG, "needAuthInfo start.", true);
        String str2 = str;
        if (i == 907114505) {
            boolean z = bundle.getBoolean("needAuth", false);
            StringBuilder sb = new StringBuilder();
            sb.append("isNeedAuth:");
            sb.append(z);
            LogHelper.info(TAG, sb.toString(), true);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str2);
            sb2.append(",needAuth:");
            sb2.append(z);
            str2 = sb2.toString();
        }
        return str2;
    }

    /**
     * Zero passes. Negative values throw an IllegalArgumentException with no message.
     */
    public static void checkNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Any object of another type, including null, gives 0.
     */
    public static long getStartMillis(Object obj) {
        if (obj instanceof Event) {
            return ((Event) obj).startMillis;
        }
        if (obj instanceof EntityTask) {
            return ((EntityTask) obj).getBegin();
        }
        if (obj instanceof DayViewSpec) {
            return ((DayViewSpec) obj).endMillis;
        }
        return 0;
    }

    /**
     * For EntityTask and DayViewSpec this returns the same value as getStartMillis, so only Event
     * has a separate end. Other types and null give 0.
     */
    public static long getEndMillis(Object obj) {
        if (obj instanceof Event) {
            return ((Event) obj).endMillis;
        }
        if (obj instanceof EntityTask) {
            return ((EntityTask) obj).getBegin();
        }
        if (obj instanceof DayViewSpec) {
            return ((DayViewSpec) obj).endMillis;
        }
        return 0;
    }

    /**
     * str must be non-null. Equal inputs are returned unparsed. Empty inputs are skipped, and an
     * empty union yields "". Duplicates collapse, and output order follows HashSet iteration, not
     * input order. A non-empty input without a "services" array throws JSONException.
     */
    public static String mergeServices(String str, String str2) throws JSONException {
        if (str.equals(str2)) {
            return str;
        }
        HashSet hashSet = new HashSet();
        if (!TextUtils.isEmpty(str)) {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("services");
            for (int i = 0; i < jSONArray.length(); i++) {
                hashSet.add(jSONArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(str2)) {
            JSONArray jSONArray2 = new JSONObject(str2).getJSONArray("services");
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                hashSet.add(jSONArray2.getString(i2));
            }
        }
        if (hashSet.isEmpty()) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray3 = new JSONArray();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            jSONArray3.put((String) it.next());
        }
        jSONObject.put("services", jSONArray3);
        return jSONObject.toString();
    }

    /**
     * Gives "UNKNOWN" only when config.rom_update is false and ro.build.hide is true. Otherwise
     * gives Build.MODEL.
     */
    private static String getDeviceModel() {
        return ((!SystemPropertiesEx.getBoolean("config.rom_update", false)
                        ? SystemPropertiesEx.getBoolean("ro.build.hide", false)
                        : false))
                ? "UNKNOWN"
                : Build.MODEL;
    }

    /**
     * Never returns null. An empty key, a null object, a missing key and a read failure all give
     * "".
     */
    public static String getJsonString(String str, JSONObject jSONObject) {
        String str2 = "JsonParserUtils";
        if (TextUtils.isEmpty(str) || jSONObject == null) {
            CalendarLog.logWarn(str2, "jsonObject or key is null, return!");
            return "";
        }
        String str3 = "";
        try {
            if (jSONObject.has(str)) {
                str3 = jSONObject.getString(str);
            }
        } catch (JSONException unused) {
            CalendarLog.logWarn(str2, "Failed to read userinfo JSON");
        }
        return str3;
    }

    /**
     * Only Event and EntityTask carry an all-day flag. Every other object gives false.
     */
    public static boolean isAllDay2(Object obj) {
        if (obj instanceof Event) {
            return ((Event) obj).allDay;
        }
        if (obj instanceof EntityTask) {
            return ((EntityTask) obj).isAllDay();
        }
        return false;
    }

    /**
     * All-day items never count as overdue. An object of any other type has end 0, so it counts as
     * overdue whenever the clock is past 0.
     */
    public static boolean isOverdue(Object obj) {
        return System.currentTimeMillis() > getEndMillis(obj) && !isAllDay2(obj);
    }

    /**
     * Same condition as isOverdue, so the two always agree.
     */
    public static boolean isPastEvent(Object obj) {
        return System.currentTimeMillis() > getEndMillis(obj) && !isAllDay2(obj);
    }

    /**
     * Argument order is the reverse of the event fields: str is the interface type and str2 the
     * description.
     */
    public static void reportFault(String str, String str2) {
        HiView.report(new HiEvent(907010101)
                .putString("faultDes", str2)
                .putString("interType", str));
    }

    public static void reportCaldavSyncFault(String str) {
        HiView.report(new HiEvent(907010103)
                .putString("faultDes", str)
                .putString("interType", "caldavSync"));
    }

    /**
     * Opens uri read-write and edits its EXIF in place. The date tags get the current local time,
     * Make is blanked, and Model comes from getDeviceModel. Only a null resolver returns early.
     * Failures are logged, never thrown. The descriptor is closed in finally on every path.
     */
    public static void setExifData(ContentResolver contentResolver, Uri uri) {
        String str = "ExifHelper";
        if (contentResolver == null) {
            CalendarLog.logInfoDetail(str, "resolver or uri is null.");
            return;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = contentResolver.openFile(uri, "rw", null);
            ExifInterface exifInterface = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
            // HH is the 00–23 hour field, so the midnight hour is written as 00.
            String obj = DateFormat.format("yyyy:MM:dd HH:mm:ss", System.currentTimeMillis()).toString();
            exifInterface.setAttribute("DateTime", obj);
            exifInterface.setAttribute("DateTimeOriginal", obj);
            exifInterface.setAttribute("DateTimeDigitized", obj);
            exifInterface.setAttribute(ExifInterface.TAG_MAKE, "");
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, getDeviceModel());
            exifInterface.saveAttributes();
        } catch (IOException unused) {
            CalendarLog.logError(str, "setExifData IOException");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("setExifData Exception:");
            sb.append(e.getClass());
            CalendarLog.logError(str, sb.toString());
        } finally {
            FileUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Only A–Z change. A string with no uppercase letter is returned as the same instance without
     * copying. Scanning resumes from the first uppercase letter. A null str throws
     * NullPointerException.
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
                        // XOR with ' ' (32) flips the case bit: 'A' (65) becomes 'a' (97).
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
     * Mirror of toLowerAscii: only a–z change, and unchanged input is returned as is.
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
                        // 'a' (97) XOR 32 gives 'A' (65).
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
        return create();
    }

    public Object create() {
        return new TreeSet();
    }
}
