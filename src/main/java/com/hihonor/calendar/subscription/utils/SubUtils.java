/*
 * Looks up, creates and lists calendars that mirror subscriptions from other apps, and adds
 * helpers for key strings, Julian day numbers, JSON assets and date formatting. A subscription
 * calendar is keyed by a uuid built from package name and service id. getAccountOrInsertAccount
 * queries the Calendars row with that uuid and, if none exists, inserts one through the
 * sync-adapter path. The insert writes a marker into cal_sync2, and getSubscriptionAccounts later
 * filters on that marker. Both lookups map rows through getEntityAccountByCursor, which depends on
 * the column order of CALENDARS_PROJECTION.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.bean.ConstellationEntity;
import com.hihonor.calendar.subscription.bean.SubscriptionCalendarEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SubUtils
 */
public class SubUtils {
    /**
     * The *_INDEX constants below hard-code positions in this array, so inserting or reordering a
     * column shifts every read in getEntityAccountByCursor.
     */
    private static final String[] CALENDARS_PROJECTION = new String[]{
        CalendarContract.Calendars._ID,                     // 0
        "calendar_uuid",                                    // 1
        CalendarContract.Calendars.CAL_SYNC1,               // 2
        CalendarContract.Calendars.CAL_SYNC2,               // 3
        CalendarContract.Calendars.CAL_SYNC3,               // 4
        CalendarContract.Calendars.CAL_SYNC4,               // 5
        CalendarContract.Calendars.ACCOUNT_NAME,            // 6
        CalendarContract.Calendars.ACCOUNT_TYPE             // 7
    };

    private static final String TAG = "SubUtils";

    /**
     * SERVICE_KEY_INDEX points at CAL_SYNC4, the column where the insert path stores the service
     * id.
     */
    private static final int ID_INDEX = 0;
    private static final int UUID_INDEX = 1;
    private static final int SYNC1_INDEX = 2;
    private static final int SYNC3_INDEX = 4;
    private static final int SERVICE_KEY_INDEX = 5;
    private static final int ACCOUNT_NAME_INDEX = 6;
    private static final int ACCOUNT_TYPE_INDEX = 7;

    private static final String CALENDARS_ACCOUNT_SELECTION = "calendar_uuid = ? ";

    /**
     * Deletes only the Events rows whose calendar_id matches, through the application context's
     * resolver; the Calendars row itself is not touched here.
     */
    public static void deleteEventsByCalendarId(long calendarId) {
        Log.info("SubUtils", "deleteEventsByCalendarId");
        String selection = CalendarContract.Events.CALENDAR_ID + " = ?";
        ContentResolver contentResolver = Utils.getAppContext().getContentResolver();
        String[] selectionArgs = new String[] {String.valueOf(calendarId)};
        contentResolver.delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
    }

    public static void deleteAccountByUuid(String calendarUuid) {
        // A null or empty uuid returns before any delete is issued.
        if (TextUtils.isEmpty(calendarUuid)) {
            return;
        }
        Log.info("SubUtils", "deleteAccountByUuid");
        String selection = "calendar_uuid = ?";
        ContentResolver contentResolver = Utils.getAppContext().getContentResolver();
        String[] selectionArgs = new String[] {calendarUuid};
        // Removes every Calendars row whose calendar_uuid equals the argument; more than one row
        // is removed if several share the uuid.
        contentResolver.delete(CalendarContract.Calendars.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Returns the subscription calendar for this package and service, inserting it when missing.
     * Example: package "com.example.app" with service id "42" gives uuid "com.example.app_42". If
     * a caught exception is thrown by the query or the insert, the returned entity is the fresh
     * one built above with no fields set, so its id cannot be relied on.
     */
    public static SubscriptionCalendarEntity getAccountOrInsertAccount(Context context,
        String packageName, String serviceId, String icsUrl) {
        // get account from calendar
        String calendarUuid = getAccountUuid(packageName, serviceId);
        SubscriptionCalendarEntity accountEntity = new SubscriptionCalendarEntity();
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CALENDARS_PROJECTION, CALENDARS_ACCOUNT_SELECTION,
                new String[] {calendarUuid}, null)) {
            // A null cursor is handled like an empty result, so a failed query still leads to an
            // insert attempt.
            if (cursor == null || cursor.getCount() == 0) {
                // account does not exist
                ContentValues account = new ContentValues();
                // The app label is null when the package is not installed, and that value is used
                // as both the account name and a URI query parameter.
                String accountDisplay = getAppNameByPackageName(context, packageName);
                String calendarDispplayName = getAccountDisplayNameByPkg(packageName);
                account.put(CalendarContract.Calendars.ACCOUNT_NAME, accountDisplay);
                account.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                    "com.hihonor.subscription.other");
                account.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDispplayName);
                account.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                    CalendarContract.Calendars.CAL_ACCESS_OVERRIDE);
                account.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                account.put(CalendarContract.Calendars.OWNER_ACCOUNT, packageName);
                account.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE,
                    TimeZone.getDefault().getID());
                // save url to cal_sync1
                account.put(CalendarContract.Calendars.CAL_SYNC1, icsUrl);
                // save identify to cal_sync2
                account.put(CalendarContract.Calendars.CAL_SYNC2, "cooperation_subscription");
                // save pkg name to cal_sync3
                account.put(CalendarContract.Calendars.CAL_SYNC3, packageName);
                // save subscription id to cal_sync4
                account.put(CalendarContract.Calendars.CAL_SYNC4, serviceId);
                // save subscription id to service_id
                account.put("service_id", serviceId);

                // calendar_uuid is the key that later calls to this method and deleteAccountByUuid
                // match on.
                account.put("calendar_uuid", calendarUuid);
                account.put("mutators", packageName);
                // DIRTY = 1 flags the new row as changed locally, so sync logic treats it as
                // needing upload.
                account.put(CalendarContract.Calendars.DIRTY, 1);
                account.put(CalendarContract.Calendars.CALENDAR_COLOR,
                    HSVUtils.getNearColor(Utils.getAppContext()));
                account.put(CalendarContract.Events._SYNC_ID, "");

                account.put(CalendarContract.Calendars.VISIBLE, 1);
                // Sync-adapter writes require CALLER_IS_SYNCADAPTER=true together with the account
                // name and type as query parameters, and these must match the values put in the
                // row.
                Uri.Builder builder =
                    CalendarContract.Calendars.CONTENT_URI.buildUpon();
                builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
                builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                    accountDisplay);
                builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                    "com.hihonor.subscription.other");
                Uri accountUri = builder.build();
                Uri resultUri = CommonUtils.safeInsert(context.getContentResolver(),
                    accountUri, account);
                // The id is the trailing numeric segment of the URI the provider returns for the
                // inserted row.
                long calendarId = ContentUris.parseId(resultUri);
                // The entity is filled from the values just written rather than by querying the
                // row again.
                accountEntity.setId(calendarId);
                accountEntity.setDisPlayName(calendarDispplayName);
                accountEntity.setAccountName(accountDisplay);
                accountEntity.setAccountType("com.hihonor.subscription.other");
                accountEntity.setUid(serviceId);
                accountEntity.setPkg(packageName);
                accountEntity.setIcsUrl(icsUrl);
                accountEntity.setCalendarUuid(calendarUuid);
            } else {
                // account exist
                cursor.moveToPosition(-1);
                if (cursor.moveToNext()) {
                    accountEntity = getEntityAccountByCursor(cursor);
                }
            }
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.error(TAG, " IllegalArgumentException or SQLException  ");
        }
        return accountEntity;
    }

    /**
     * Returns every calendar carrying the marker that the insert path writes to cal_sync2. The
     * result is an empty list, never null, when the cursor is null or a caught exception occurs.
     */
    public static List<SubscriptionCalendarEntity> getSubscriptionAccounts(
        Context context) {
        List<SubscriptionCalendarEntity> accountEntityList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI, CALENDARS_PROJECTION,
                "cal_sync2 = ? ",
                new String[] {"cooperation_subscription"}, null)) {
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    SubscriptionCalendarEntity entity = getEntityAccountByCursor(cursor);
                    accountEntityList.add(entity);
                }
            }
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.error(TAG, " IllegalArgumentException or SQLException");
        }
        return accountEntityList;
    }

    /**
     * Reads whatever row the caller has positioned the cursor on. The display name is not set
     * here, so entities built from existing rows lack the display name that freshly inserted ones
     * carry.
     */
    private static SubscriptionCalendarEntity getEntityAccountByCursor(Cursor cursor) {
        SubscriptionCalendarEntity accountEntity = new SubscriptionCalendarEntity();
        accountEntity.setId(cursor.getLong(ID_INDEX));
        accountEntity.setCalendarUuid(cursor.getString(UUID_INDEX));
        accountEntity.setPkg(cursor.getString(SYNC3_INDEX));
        accountEntity.setIcsUrl(cursor.getString(SYNC1_INDEX));
        accountEntity.setUid(cursor.getString(SERVICE_KEY_INDEX));
        accountEntity.setAccountName(cursor.getString(ACCOUNT_NAME_INDEX));
        accountEntity.setAccountType(cursor.getString(ACCOUNT_TYPE_INDEX));
        return accountEntity;
    }

    private static String getAccountDisplayNameByPkg(String packageName) {
        String accountDisplayName;
        // One package gets a dedicated calendar display name; every other package falls through to
        // the default name.
        switch (packageName) {
            case "com.qiyi.video":
                accountDisplayName = "追剧日历";
                break;
            default:
                accountDisplayName = "订阅";
                break;
        }
        return accountDisplayName;
    }

    /**
     * getAppNameByPackageName
     *
     * @param context context
     * @param pkgName pkgName
     * @return AppName
     */
    public static String getAppNameByPackageName(Context context, String pkgName) {
        // Returns the user-visible label of an installed app, or null with a warning when the
        // package is not found.
        PackageManager packageManager = context.getPackageManager();
        String packageName = null;
        try {
            packageName = packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getAppNameByPackageName has NameNotFoundException");
        }
        return packageName;
    }

    public static String getAccountUuid(String pkgName, String serviceKey) {
        // Example: "com.example.app" and "42" give "com.example.app_42".
        return pkgName + "_" + serviceKey;
    }

    public static String getIcsUrlSpKey(String pkgName, String serviceKey) {
        // Example: "com.example.app" and "42" give "com.example.app_42_icsUrl".
        return pkgName + "_" + serviceKey + "_icsUrl";
    }

    public static String getSwitchSpKey(String packageName) {
        // Each key is the package name plus a fixed suffix, so keys for different packages never
        // collide; for example, "com.example.app" gives "com.example.app_subscription".
        return packageName + "_subscription";
    }

    public  static String getUidSpKey(String packageName) {
        return packageName + "_sp_subscription_uuid";
    }

    public static String getGuideDownloadSpKey(String packageName) {
        return packageName + "_sp_guide_download";
    }

    /**
     * convert JD day to (Y, M, D)
     * @param jd julian Day
     * @return array.length=3, [year, month, day]
     */
    public static int[] julianDayToDate(int jd) {
        // jd is an int, so adding 0.5 and truncating gives jd back for non-negative input. Worked
        // example: jd 2451545 gives z 2451545, g 15, z 2451558, b 2453082, c 6715, d 2452653, e
        // 14, day 1, month 1, year 2000.
        int z = (int) (jd + 0.5);
        double f = 0;
        // At or above this day number, g counts centuries and z is shifted by 1 + g - g/4. This
        // drops the leap day from century years not divisible by 400; below the threshold only the
        // four-year rule applies.
        if (z >= 2299161) {
            int g = (int) ((z - 1867216.25) / 36524.25);
            z = z + 1 + g - (g / 4);
        }
        int b = z + 1524;
        int c = (int) ((b - 122.1) / 365.25);
        int d = (int) (365.25 * c);
        int e = (int) ((b - d) / 30.6001);
        int day = b - d - (int) (30.6001 * e) + (int) f;
        // An e of 14 or 15 maps to month 1 or 2, and those months take year c - 4715 instead of c
        // - 4716.
        int month = e < 14 ? e - 1 : e - 13;
        int year = month > 2 ? c - 4716 : c - 4715;
        return new int[] {year, month, day};
    }

    /**
     * readJsonFromAssets
     *
     * @param context context
     * @param fileName fileName
     * @return AlmanacEntity
     */
    public static List<AlmanacEntity> readJsonFromAssets(Context context, String fileName) {
        AssetManager asset = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        // The whole asset is read into memory, with lines joined without separators; newlines
        // between JSON tokens are only whitespace, so the parse is unaffected.
        try (InputStream is = asset.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "readJsonFromAssets has IOException");
        }
        // Returns null rather than an empty list when the asset is missing, unreadable or empty.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
            // Expects a top-level object with a "date" array; a missing key or malformed text
            // throws JSONException, which yields null.
            JSONArray childArr = jsonObject.getJSONArray("date");
            return GsonUtil.jsonToList(childArr.toString(), AlmanacEntity.class);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * readConstellationFromAssets
     *
     * @param context context
     * @param index index
     * @return ConstellationEntity list
     */
    public static List<ConstellationEntity> readConstellationFromAssets(
        Context context, int index) {
        // The same asset is read on every call; index only chooses which entry of its
        // "constellation" array is returned.
        String fileName = "constellation/1.json";
        AssetManager asset = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream is = asset.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "readJsonFromAssets has IOException");
        }
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            JSONArray childArr = jsonObject.getJSONArray("constellation");
            // An out-of-range index returns null before get is reached.
            if (index < 0 || index >= childArr.length()) {
                return null;
            }
            Object childObj = childArr.get(index);
            // The chosen element is serialized back to text and parsed as a list, so each array
            // element must itself be a JSON array of entries. Any failure, including a parse
            // error, returns null.
            return GsonUtil.jsonToList(childObj.toString(), ConstellationEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getFormatDate
     *
     * @param millis millis
     * @return date
     */
    public static String getFormatDate(long millis) {
        // Produces 12 digits, from year down to minute, in the app's time zone.
        return getFormatDate(millis, "yyyyMMddHHmm");
    }

    /**
     * getFormatDate
     *
     * @param millis millis
     * @param format format
     * @return date
     */
    public static String getFormatDate(long millis, String format) {
        // The zone comes from the app's time-zone setting through Utils.getTimeZone, so it can
        // differ from the device default. The same zone is applied to both the Calendar and the
        // formatter.
        TimeZone timeZone = TimeZone.getTimeZone(Utils.getTimeZone(
            Utils.getAppContext(), null));
        Calendar post = Calendar.getInstance(timeZone);
        post.setTimeInMillis(millis);
        Date postDate = post.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZone);
        // US number formatting keeps the digits ASCII in locales that use other numerals, so the
        // result stays a plain digit string.
        sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
        return sdf.format(postDate);
    }

    /**
     * Unlike getFormatDate, this uses the device default time zone and includes seconds, giving 14
     * digits.
     */
    public static String getFormatLocalDate(long millis) {
        String format = "yyyyMMddHHmmss";
        Calendar post = Calendar.getInstance();
        post.setTimeInMillis(millis);
        Date postDate = post.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
        return sdf.format(postDate);
    }
}
