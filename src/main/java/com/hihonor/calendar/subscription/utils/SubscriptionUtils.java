/*
 * Helpers for subscription calendars stored in the calendar provider, plus small formatting,
 * parsing, time-window and file-reading utilities. findOrCreateCalendar looks up a calendar row by
 * the uuid from buildCalendarUuid and inserts one if none exists. The new row keeps the ICS URL,
 * package and uid in cal_sync1, cal_sync3 and cal_sync4, and the marker "cooperation_subscription"
 * in cal_sync2. getSubscriptionCalendars later selects rows by that marker, and entityFromCursor
 * maps rows from both queries back to entities through the fixed column order in calendarColumns.
 * The other helpers are independent static functions with no shared state.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.bean.SubscriptionCalendarEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.StringUtils2;

public final class SubscriptionUtils {
    private static final String TAG = "SubUtils";
    /**
     * Projection shared by both queries; entityFromCursor reads columns by position, so reordering
     * or inserting columns here shifts the fields it fills.
     */
    private static final String[] calendarColumns = {"_id", "calendar_uuid", "cal_sync1", "cal_sync2",
        "cal_sync3", "cal_sync4", "account_name", "account_type"};

    /**
     * Adds '&' when param already contains '?' and '?' otherwise, and adds no separator when svc
     * already starts with that one. Example: ("a?x=1", "y=2") gives "a?x=1&y=2", and ("a", "?y=2")
     * gives "a?y=2". An empty param or svc returns param unchanged.
     */
    public static String appendQuery(String param, String svc) {
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(svc)) {
            return param;
        }
        if (param.contains("?")) {
            return svc.startsWith("&") ? param + svc : StringUtils2.concat(param, "&", svc);
        }
        return svc.startsWith("?") ? param + svc : StringUtils2.concat(param, "?", svc);
    }

    /**
     * Reads the first matching row if one exists, otherwise inserts a new calendar. On
     * IllegalArgumentException, SQLException or SecurityException the error is logged and the
     * entity comes back filled only as far as the code got, possibly with no fields set.
     */
    public static SubscriptionCalendarEntity findOrCreateCalendar(
            Context context, String pkg, String uid, String icsUrl) {
        SubscriptionCalendarEntity subscriptionCalendarEntity = new SubscriptionCalendarEntity();
        try {
            String buildCalendarUuid = buildCalendarUuid(pkg, uid);
            try (Cursor query = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                calendarColumns, "calendar_uuid = ? ", new String[]{buildCalendarUuid}, null)) {
                if (query != null && query.getCount() != 0) {
                    query.moveToPosition(-1);
                    if (query.moveToNext()) {
                        subscriptionCalendarEntity = entityFromCursor(query);
                    }
                } else {
                    ContentValues contentValues = new ContentValues();
                    PackageManager packageManager = context.getPackageManager();
                    String appName = null;
                    try {
                        // If the package is not found, appName stays null and the row is inserted
                        // with a null account name.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);
                        appName = packageManager.getApplicationLabel(applicationInfo).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        CalendarLog.warn(TAG, "getAppNameByPackageName has NameNotFoundException");
                    }
                    // One specific package gets its own display name; every other package gets the
                    // generic one.
                    String displayName = pkg.equals("com.qiyi.video") ? "追剧日历" : "订阅";
                    contentValues.put("account_name", appName);
                    contentValues.put("account_type", "com.hihonor.subscription.other");
                    contentValues.put("calendar_displayName", displayName);
                    contentValues.put("calendar_access_level", 400);
                    contentValues.put("sync_events", 1);
                    contentValues.put("ownerAccount", pkg);
                    contentValues.put("calendar_timezone", TimeZone.getDefault().getID());
                    contentValues.put("cal_sync1", icsUrl);
                    contentValues.put("cal_sync2", "cooperation_subscription");
                    contentValues.put("cal_sync3", pkg);
                    contentValues.put("cal_sync4", uid);
                    contentValues.put("service_id", uid);
                    contentValues.put("calendar_uuid", buildCalendarUuid);
                    contentValues.put("mutators", pkg);
                    contentValues.put("dirty", 1);
                    contentValues.put("calendar_color", HSVUtils.getNearColor(CalendarUtils.getAppContext()));
                    contentValues.put("_sync_id", "");
                    contentValues.put("visible", 1);
                    // The insert URI carries caller_is_syncadapter together with the same account
                    // name and type written into the values.
                    Uri build = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", appName)
                        .appendQueryParameter("account_type", "com.hihonor.subscription.other")
                        .build();
                    ContentResolver contentResolver = context.getContentResolver();
                    // The new row id is parsed from the URI the insert returns, and the entity is
                    // then filled from the values just written rather than by querying again.
                    subscriptionCalendarEntity.setId(ContentUris.parseId(CalendarHelper2.insertSafely(contentResolver,
                        build, contentValues)));
                    subscriptionCalendarEntity.setDisPlayName(displayName);
                    subscriptionCalendarEntity.setAccountName(appName);
                    subscriptionCalendarEntity.setAccountType("com.hihonor.subscription.other");
                    subscriptionCalendarEntity.setUid(uid);
                    subscriptionCalendarEntity.setPkg(pkg);
                    subscriptionCalendarEntity.setIcsUrl(icsUrl);
                    subscriptionCalendarEntity.setCalendarUuid(buildCalendarUuid);
                }
            }
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.error(TAG, " IllegalArgumentException or SQLException  ");
        }
        return subscriptionCalendarEntity;
    }

    /**
     * Example: pkg "com.example.app" and uid "42" give "com.example.app_42"; the same pair always
     * yields the same uuid, which is how findOrCreateCalendar finds an existing calendar.
     */
    public static String buildCalendarUuid(String pkg, String uid) {
        return StringUtils2.concat(pkg, "_", uid);
    }

    /**
     * Returns the lowercase hex SHA-256 of the package's first APK signer, which is 64 characters,
     * or null on any exception, such as an unknown package or an empty signer array.
     */
    public static String getAppSignature(Context context, String pkg) {
        String signature = null;
        try {
            Signature[] apkContentsSigners = context.getPackageManager().getPackageInfo(pkg,
                PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(apkContentsSigners[0].toByteArray());
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            signature = sb.toString();
            return signature;
        } catch (Exception e) {
            CalendarLog.failure(TAG, "get app signature failed.");
            return signature;
        }
    }

    /**
     * Deletes every event whose calendar_id equals calendarId, using the application context's
     * resolver; the count of deleted rows is not checked.
     */
    public static void deleteEventsByCalendarId(long calendarId) {
        CalendarLog.info(TAG, "deleteEventsByCalendarId");
        String selection = "calendar_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(calendarId)};
        CalendarUtils.getAppContext().
            getContentResolver().delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Maps by position: index 2 is cal_sync1 (ICS URL), 4 is cal_sync3 (package) and 5 is
     * cal_sync4 (uid), matching what findOrCreateCalendar writes; the display name is not read
     * from the row.
     */
    private static SubscriptionCalendarEntity entityFromCursor(Cursor cursor) {
        SubscriptionCalendarEntity subscriptionCalendarEntity = new SubscriptionCalendarEntity();
        subscriptionCalendarEntity.setId(cursor.getLong(0));
        subscriptionCalendarEntity.setCalendarUuid(cursor.getString(1));
        subscriptionCalendarEntity.setPkg(cursor.getString(4));
        subscriptionCalendarEntity.setIcsUrl(cursor.getString(2));
        subscriptionCalendarEntity.setUid(cursor.getString(5));
        subscriptionCalendarEntity.setAccountName(cursor.getString(6));
        subscriptionCalendarEntity.setAccountType(cursor.getString(7));
        return subscriptionCalendarEntity;
    }

    public static String formatMillis(long millis, String format) {
        return formatMillisWithLocale(millis, format, Locale.getDefault(Locale.Category.FORMAT));
    }

    /**
     * Formats in the zone that CalendarUtils.getTimeZoneId reports, which need not be the device
     * default, and writes text such as month names in the given locale.
     */
    public static String formatMillisWithLocale(long millis, String format, Locale locale) {
        // 1. 获取目标时区
        TimeZone targetTimeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(
            CalendarUtils.getAppContext(), null));

        // 2. 用 Calendar 处理毫秒时间
        Calendar calendar = Calendar.getInstance(targetTimeZone);
        calendar.setTimeInMillis(millis);
        Date date = calendar.getTime();

        // 3. 用 SimpleDateFormat 格式化
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(targetTimeZone);
        // 数字统一按 Locale.US 格式输出
        sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
        return sdf.format(date);
    }

    public static String guideDownloadKey(String prefGuideDownload) {
        return androidx.concurrent.futures.a_2.c(prefGuideDownload, "_sp_guide_download");
    }

    public static String icsUrlKey(String pkg, String uid) {
        return androidx.concurrent.futures.b_2.c(pkg, "_", uid, "_icsUrl");
    }

    /**
     * Cuts the string from its first "sceneCode", splits it on '&', and splits each piece at its
     * first '='. Example: "a=1&sceneCode=home%20page&b=2" returns "home page", and a bare
     * "sceneCode" with no '=' returns an empty string. Returns null when s is null, the key is
     * absent, or decoding throws.
     */
    public static String getSceneCode(String s) {
        try {
            if (s != null && s.contains("sceneCode")) {
                String[] params = s.substring(s.indexOf("sceneCode")).split("&");
                for (String param : params) {
                    String[] keyValue = param.split("=", 2);
                    if ("sceneCode".equals(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8))) {
                        return keyValue.length > 1 ?
                            URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
                    }
                }
            }
        } catch (Exception e) {
            CalendarLog.errorWithCause(TAG, "getQueryParamValue has error.", e);
        }
        return null;
    }

    /**
     * Returns the opActions array of the first element of the top-level ops array; empty input, a
     * missing ops array or first element, or malformed JSON all give null. Example:
     * {"ops":[{"opActions":[1]}]} yields [1].
     */
    public static JSONArray parseStrategyOps(String json) {
        JSONArray optJSONArray;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray ops = new JSONObject(json).optJSONArray("ops");
                if (ops == null) {
                    return null;
                }
                JSONObject optJSONObject = ops.optJSONObject(0);
                if (optJSONObject == null) {
                    return null;
                }
                optJSONArray = optJSONObject.optJSONArray("opActions");
            } catch (JSONException e) {
                CalendarLog.error(TAG, "get strategy fail:" + e);
                return null;
            }
        } else {
            optJSONArray = null;
        }
        return optJSONArray;
    }

    /**
     * Collects every calendar marked "cooperation_subscription" in cal_sync2, the marker
     * findOrCreateCalendar writes; on a provider exception it returns whatever was collected so
     * far, possibly an empty list.
     */
    public static ArrayList getSubscriptionCalendars(Context context) {
        ArrayList arrayList = new ArrayList();
        try {
            try (Cursor query = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                calendarColumns, "cal_sync2 = ? ", new String[]{"cooperation_subscription"}, null)) {
                if (query != null) {
                    query.moveToPosition(-1);
                    while (query.moveToNext()) {
                        arrayList.add(entityFromCursor(query));
                    }
                }
            }
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.error(TAG, " IllegalArgumentException or SQLException");
        }
        return arrayList;
    }

    public static String subscriptionUuidKey(String prefReceiveMsg) {
        return androidx.concurrent.futures.a_2.c(prefReceiveMsg, "_sp_subscription_uuid");
    }

    public static boolean isAround8AM() {
        boolean isNearHour = isNearHour(8);
        CalendarLog.debug(TAG, "isAround8AM, isStop:" + isNearHour);
        return isNearHour;
    }

    public static boolean isAroundMidnight() {
        // Checks both 24 and 0 because isNearHour compares minutes since midnight without
        // wrapping: 23:58 is 1438 minutes, 2 away from 1440, and 00:03 is 3 minutes, 3 away from
        // 0.
        boolean isNear = isNearHour(24) || isNearHour(0);
        CalendarLog.debug(TAG, "isAroundMidnight, isStop:" + isNear);
        return isNear;
    }

    /**
     * True when local time is within 5 minutes either side of targetHour:00, inclusive, with
     * seconds ignored. Example: at 07:55, 475 minutes against 480 gives 5, so isAround8AM is true;
     * at 07:54 it is false.
     */
    private static boolean isNearHour(int targetHour) {
        LocalTime now = LocalTime.now();
        int currentMinutes = now.getHour() * 60 + now.getMinute();
        int deltaMinutes = Math.abs(currentMinutes - targetHour * 60);
        return deltaMinutes <= 5;
    }

    /**
     * Returns the contents decoded as UTF-8, or null if the file does not exist or reading fails;
     * once bytes have been read, the byte buffer is overwritten with zeros on both the success and
     * failure paths.
     */
    public static String readFileSecure(File file) {
        byte[] bytes = null;
        String content = null;
        try {
            if (!file.exists()) {
                return null;
            }
            bytes = Files.readAllBytes(file.toPath());
            content = new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            CalendarLog.errorWithCause(TAG, "read secure NIO error.", e);
        } finally {
            // 清除读取的原始字节
            if (bytes != null) {
                Arrays.fill(bytes, (byte) 0);
            }
        }
        return content;
    }

    /**
     * Joins the asset's lines with no separators, so line breaks are lost, and decodes with the
     * platform default charset; on IOException it returns whatever was read so far, possibly an
     * empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            try (InputStream open = assets.open(fileName);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    } else {
                        sb.append(readLine);
                    }
                }
            }
        } catch (IOException e) {
            CalendarLog.warn(TAG, "readStringFromAssets has IOException");
        }
        return sb.toString();
    }
}
