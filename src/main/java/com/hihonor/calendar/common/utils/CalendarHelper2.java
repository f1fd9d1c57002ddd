/*
 * Static helpers that the calendar screens call for theme colours, window and status-bar layout,
 * device and locale checks, preference storage, guarded ContentResolver and activity calls, and
 * package queries. Most preference helpers read and write the one file
 * "com.android.calendar_preferences", so values written by a put method are read back by the
 * matching get method under the same key. The location-pact methods combine two keys in that file
 * to decide whether the user must be asked again. Shared mutable state is limited to the click
 * timestamp and the ability cache. The region flag is read once when the class loads. The block
 * near the end maps other method names onto these same helpers, so both names always behave the
 * same.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import androidx.constraintlayout.motion.widget.h_2;
import androidx.core.app.m_2;
import androidx.core.content.ContextCompat;
import com.android.calendar.R;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds only static members; callers pass their own Context, tag or window, and many methods
 * return a default instead of throwing when that argument is null.
 */
public class CalendarHelper2 {
    /**
     * The two calendar permission names, kept as a single array so a caller can check or request
     * them together.
     */
    public static final String[] calendarPermissions = {
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"
    };

    /**
     * Log tag used by the helpers that take no tag argument.
     */
    static final String logTag = CalendarHelper2.class.getSimpleName();

    /**
     * Scheme prefixes a caller can test link text against; URL_PROTOCOLS below refers to this same
     * array object, so a change to one is seen through the other.
     */
    public static final String[] urlPrefixes = {
            "http://",
            "https://",
            "rtsp://",
            "ftp://"
    };

    /**
     * Evaluated once at class initialisation and compared case-insensitively, so "cn" also counts;
     * an empty or missing property gives false.
     */
    private static final boolean inChina =
            "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    /**
     * Keyed by ability name, filled on the first query and read on every later one, so an answer
     * holds until the process ends.
     */
    private static final HashMap abilityCache = new HashMap();
    /**
     * Used with matches(), so the whole string must fit: an optional "+86", then 1, a digit from 3
     * to 9, then nine digits. "13812345678" and "+8613812345678" match; "12812345678" fails on its
     * second digit.
     */
    private static final Pattern phonePattern = Pattern.compile("(\\+86)?1[3-9]\\d{9}$");
    /**
     * BigInteger argument passed to the permission-info query in hasJinbiaoPickerAbility.
     */
    private static final BigInteger zeroValue = BigInteger.valueOf(0);
    /**
     * Time in milliseconds of the last click that was let through; every caller of
     * isRapidRepeatClick shares it.
     */
    static long lastCallTime = 0;

    public static int getControlColor(Context context, String str) {
        if (context == null) {
            return 0;
        }
        int colorId;
        try {
            // getIdentifier returns 0 when no colour of that name exists in that package, which
            // the next check turns into a 0 result rather than letting getColor throw.
            colorId = context.getResources().getIdentifier("colorful_magic", "color", "androidhnext");
            if (colorId == 0) {
                return 0;
            }
            return context.getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logInfo(str, "get control color fail, NotFoundException.");
            return 0;
        }
    }

    public static int getThemeColor(Context context, int themealertcolors_positivecolor, String str) {
        if (context == null) {
            CalendarLog.logErrorDetail(str, "setSystemColor() context is null.");
            return -1;
        }
        int[] attr = new int[] {themealertcolors_positivecolor};
        // obtainStyledAttributes with a one-element array puts the attribute at index 0, which is
        // what getColor(0, 0) reads; a theme without the attribute yields the default 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attr);
        int mSystemDesignBright = ta.getColor(0, 0);
        // The TypedArray must be recycled after the colour is read and before returning, because
        // the value is copied out first.
        ta.recycle();
        return mSystemDesignBright;
    }

    public static boolean hasPermission(Context context, String str) {
        // Reports the permission as held when there is no context or no permission name, so a
        // caller can pass these without a separate check; otherwise a checkSelfPermission result
        // of 0 counts as held.
        return context == null || TextUtils.isEmpty(str) || context.checkSelfPermission(str) == 0;
    }

    public static boolean isRtlLanguage() {
        // Passes five language codes to m_2.h and returns true as soon as any one of them yields
        // true.
        boolean z = m_2.h("ar") || m_2.h("fa") || m_2.h("iw");
        return z || (m_2.h("ur") || m_2.h("ug"));
    }

    public static boolean hasAllowedLocationV2(Context context) {
        String tag = logTag;
        if (context == null) {
            CalendarLog.logWarnMessage(tag, "hasAllowedLocationUserAgreementII, context is null.");
            return false;
        }
        String prefKey = "allow_location_pact_version_2";
        // Reads the version-2 agreement key from the shared preference file, defaulting to false
        // when the key was never written.
        return getBooleanPreference(context, prefKey, false);
    }

    public static boolean isDisplayScaled() {
        // The physical density comes from the real LCD property, falling back to the plain LCD
        // property and then 0.
        int displayDensity = SystemPropertiesEx.getInt("ro.sf.real_lcd_density", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        // A user DPI above the physical one means the display was scaled up; when the property is
        // missing it defaults to the physical value, so the comparison is false. Example: physical
        // 480 with user 520 gives true, user 480 or missing gives false.
        return SystemPropertiesEx.getInt("persist.sys.dpi", displayDensity) > displayDensity;
    }

    public static boolean isClassExist(String tag, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Only loading is attempted; any class name that cannot be found yields false, and an
            // empty name never reaches Class.forName.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException exception) {
            CalendarLog.logWarnMessage(tag, "isExistClass , class not found");
            return false;
        }
    }

    public static boolean isRapidRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastCallTime;
        // Math.abs keeps a clock that moved backwards within 400 ms counted as a repeat. Example
        // with lastCallTime 1000: a call at 1300 returns true and leaves 1000; a call at 1450
        // returns false and stores 1450.
        if (Math.abs(time) < 400) {
            return true;
        }
        // The timestamp moves only for clicks let through, so a burst of taps each 300 ms apart
        // keeps returning true until 400 ms pass since the last accepted tap.
        lastCallTime = currentTime;
        return false;
    }

    public static boolean isGestureNavigation(Context context) {
        String str = logTag;
        if (context == null) {
            return false;
        }
        boolean z = false;
        try {
            // The two-argument getInt throws SettingNotFoundException when the setting is absent,
            // which the first catch maps to false; only the value 1 means gesture navigation.
            int i = Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation");
            if (i == 1) {
                z = true;
            }
            return z;
        } catch (Settings.SettingNotFoundException e) {
            CalendarLog.logError(str, "isGestureNavigation settingNotFoundException");
            return false;
        } catch (Exception e2) {
            CalendarLog.logError(str, "isGestureNavigation exception");
            return false;
        }
    }

    public static boolean isGestureIndicatorShown(Context context) {
        if (context == null) {
            return false;
        }
        boolean isGestureNavigation = isGestureNavigation(context);
        // Missing setting defaults to 0, so the indicator counts as shown only when gesture
        // navigation is on and this setting is exactly 1.
        int i = Settings.Secure.getInt(context.getContentResolver(), "display_indicator", 0);
        if (isGestureNavigation && i == 1) {
            return true;
        }
        return false;
    }

    public static boolean isExternalDisplay(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // Display id 0 and -1 both count as not external; a non-zero id only counts when
            // HwPCManagerEx.isYourPhoneMode() returns false as well.
            if (defaultDisplay != null && defaultDisplay.getDisplayId() != 0) {
                if (defaultDisplay.getDisplayId() != -1 && !HwPCManagerEx.isYourPhoneMode()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // True only when the current configuration's orientation field equals 2; any other value,
        // including undefined, gives false.
        if (configuration.orientation == 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPhoneNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Empty and null input are rejected before the regex, so the matcher never receives null.
        return phonePattern.matcher(str).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        if (context != null) {
            CalendarLog.logFunctionName("getNetworkInfo");
            // The application context is used for the system service, so the lookup does not
            // depend on the caller's own lifetime.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        CalendarLog.logFunctionName("isNetworkAvailable");
        // A null context, a missing ConnectivityManager or no active network all leave networkInfo
        // null and give false; otherwise isAvailable decides.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    public static boolean isSetupWizardAvailable(Context context, String str) {
        if (context == null) {
            CalendarLog.logWarnMessage(str, "the context is null");
            // A null context returns true, the same result as an unprovisioned device.
            return true;
        }
        // Missing setting counts as 0, so only a provisioned device (value 1) goes on to the
        // package checks; any other value falls through to return true.
        int i = Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0);
        boolean z = true;
        if (i == 1) {
            // Asks whether the first setup package still resolves a MAIN/HOME/DEFAULT activity;
            // any match returns true without checking the second package.
            Intent intent = new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.HOME")
                    .addCategory("android.intent.category.DEFAULT")
                    .setPackage("com.hihonor.hwstartupguide");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = null;
            if (packageManager == null) {
                CalendarLog.logErrorDetail(str, "packageManager should not be null when queryIntentActivities");
            } else {
                list = packageManager.queryIntentActivities(intent, 0);
            }
            // A null PackageManager leaves the list null, which is treated like no match.
            if (list != null && list.size() > 0) {
                return true;
            }
            // Same query against the second setup package, consulted only when the first gave no
            // activity.
            Intent intent2 = new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.HOME")
                    .addCategory("android.intent.category.DEFAULT")
                    .setPackage("com.google.android.setupwizard");
            PackageManager packageManager2 = context.getPackageManager();
            List<ResolveInfo> list2 = null;
            if (packageManager2 == null) {
                CalendarLog.logErrorDetail(str, "packageManager should not be null when queryIntentActivities");
            } else {
                list2 = packageManager2.queryIntentActivities(intent2, 0);
            }
            if (list2 != null && list2.size() > 0) {
                return true;
            }
            // Reached only on a provisioned device where neither package resolves a home activity.
            return false;
        }
        return z;
    }

    public static boolean hasPreference(Context context, String str) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        // contains reports a key stored with any value type, so a key holding false still counts
        // as present.
        return preferences.contains(str);
    }

    public static boolean isApiLevel34() {
        return Build.VERSION.SDK_INT == 34;
    }

    public static int parseIntOrDefault(String value, String tag) {
        int intValue = 0;
        try {
            // Empty, null, non-numeric or out-of-range text all end in the catch, so the caller
            // receives 0 and cannot tell that from a parsed "0".
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException numberFormatException) {
            CalendarLog.logErrorDetail(tag, " int parse exception ");
        }
        return intValue;
    }

    public static long parseLongOrDefault(String value, String tag) {
        long longValue = 0L;
        try {
            // Same rule as the int version: any failed parse returns 0L after logging.
            longValue = Long.parseLong(value);
        } catch (NumberFormatException numberFormatException) {
            CalendarLog.logErrorDetail(tag, " long parse exception ");
        }
        return longValue;
    }

    public static String getReferrerByReflection(Activity activity) {
        try {
            // Reads the private mReferrer field of Activity through reflection, making it
            // accessible first.
            Field mReferrer = Class.forName("android.app.Activity").getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            // The field value is cast directly, so an activity with no referrer returns null here
            // rather than the fallback text.
            return (String) mReferrer.get(activity);
        } catch (NoSuchFieldException |
                ClassNotFoundException |
                IllegalArgumentException |
                IllegalAccessException e) {
            CalendarLog.logError(logTag, "reflectGetReferrer:" + e.getMessage());
            // The fixed fallback text is returned when reflection fails, so callers must compare
            // against it instead of testing for null.
            return "can.not.get.by.Activity.mReferrer";
        }
    }

    public static void setDialogFullscreenFlag(String str, AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        Window window = alertDialog.getWindow();
        if (window == null) {
            CalendarLog.logErrorDetail(str, "alertDialog window is null");
        } else {
            // Sets flag value 1024 with mask 1024, so only that one bit changes and the window's
            // other flags are kept.
            window.setFlags(1024, 1024);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // The file every preference helper here uses, so preferences read through this object are
        // the same ones the put and get methods work with.
        return context.getSharedPreferences("com.android.calendar_preferences", 0);
    }

    public static void bulkInsertSafely(ContentResolver contentResolver, Uri uri, ContentValues[] contentValuesArr) {
        if (contentResolver == null || uri == null) {
            return;
        }
        try {
            // The row count from bulkInsert is dropped; failure is reported only through the log.
            contentResolver.bulkInsert(uri, contentValuesArr);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.logError(logTag, "bulkInsert data base has exception");
        }
    }

    public static int deleteSafely(ContentResolver contentResolver, Uri uri, String str, String[] strArr) {
        if (contentResolver == null || uri == null) {
            return -1;
        }
        try {
            // Returns the deleted row count, or -1 for null arguments or a caught exception, so -1
            // separates failure from a delete that matched 0 rows.
            return contentResolver.delete(uri, str, strArr);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.logError(logTag, "bulkInsert data base has exception");
            return -1;
        }
    }

    public static void finishActivitySafely(Activity activity, String str) {
        if (activity != null) {
            try {
                activity.finish();
            } catch (BadParcelableException e) {
                CalendarLog.logErrorDetail(str, "PendingResult finish fail, BadParcelableException.");
            }
        }
    }

    public static Uri insertSafely(ContentResolver contentResolver, Uri uri, ContentValues contentValues) {
        if (contentResolver == null || uri == null || contentValues == null) {
            // When any argument is null, the given uri comes back unchanged, while a failed insert
            // gives null, so the two cases return different values.
            return uri;
        }
        Uri uri2 = null;
        try {
            uri2 = contentResolver.insert(uri, contentValues);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.logError(logTag, "insert data base has exception");
        }
        return uri2;
    }

    public static Cursor querySafely(ContentResolver contentResolver, Uri uri) {
        if (contentResolver == null || uri == null) {
            return null;
        }
        Cursor query = null;
        try {
            // A null projection, selection and sort order ask for every column of every row; the
            // caller owns the returned cursor and must close it, for example with closeQuietly.
            query = contentResolver.query(uri, null, null, null, null);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.logError(logTag, "query data base has exception");
        }
        return query;
    }

    public static void setTextColorTheme(TextPaint textPaint, Context context) {
        if (context == null) {
            return;
        }
        // Fixes the paint to the app's theme text colour and removes underlining, which suits link
        // spans drawn with this paint.
        textPaint.setColor(context.getResources().getColor(R.color.magic_theme_text_color));
        textPaint.setUnderlineText(false);
    }

    public static void setTransparentStatusBar(Activity activity, Window window) {
        if (activity == null || window == null) {
            return;
        }
        // The feature must be requested before the window's content is set, so this helper belongs
        // early in onCreate.
        activity.requestWindowFeature(1);
        // The property is read but its result is not used, so it does not affect which flags are
        // set.
        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        // Integer.MIN_VALUE is the top bit of the window flags, added alongside whatever flags the
        // window already had.
        window.addFlags(Integer.MIN_VALUE);
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // ORs 7168 into the current visibility bits, so bits already set by the decor view are
        // kept.
        window.getDecorView().setSystemUiVisibility(systemUiVisibility | 7168);
        // A status bar colour of 0 is fully transparent, letting the content drawn under it show
        // through.
        window.setStatusBarColor(0);
    }

    public static Uri buildSyncAdapterUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Marks the request as coming from a sync adapter for the fixed account name and type,
        // which the provider uses to scope the operation; the original uri's path and parameters
        // are kept.
        return uri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", "Phone")
                .appendQueryParameter("account_type", "com.android.hihonor.message")
                .build();
    }

    public static boolean startActivitySafely(Context context, String str, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // Returns true once startActivity returns without throwing, which does not mean the
            // target finished opening.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException) {
            CalendarLog.logErrorDetail(str, "utils safeStartActivity ActivityNotFoundException");
            return false;
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail(str, "start Activity, IllegalStateException");
            return false;
        } catch (SecurityException e2) {
            CalendarLog.logErrorDetail(str, "start Activity, SecurityException");
            return false;
        } catch (Exception e3) {
            CalendarLog.logErrorDetail(str, "start Activity, Exception");
            return false;
        }
    }

    public static int updateSafely(ContentResolver contentResolver, Uri uri, ContentValues contentValues, String str, String[] strArr) {
        // -1 is kept when the update throws, so callers can tell failure from an update that
        // changed 0 rows.
        int i = -1;
        if (contentResolver == null || uri == null) {
            return -1;
        }
        try {
            i = contentResolver.update(uri, contentValues, str, strArr);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            CalendarLog.logError(logTag, "update data base has exception");
        }
        return i;
    }

    public static float dpToPx(Context context, float f) {
        // Scales by densityDpi over the 160 dpi baseline. Example: 16 dp on a 480 dpi screen gives
        // 16 × 3 = 48 px; no null check, so the context must be non-null.
        return (f * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    public static void setToolbarPadding(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int i = R.id.hntoolbar;
        // The toolbar is looked up inside the activity's window, and applyStatusBarPadding ignores
        // a null result.
        applyStatusBarPadding(activity, activity.getWindow().findViewById(i));
    }

    public static void putBooleanPreference(Context context, String str, boolean z) {
        // A blank key is skipped so nothing is written under an empty name.
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(str, z);
        // apply writes to disk in the background; the new value is visible to later reads in this
        // process at once.
        edit.apply();
    }

    public static int getThemeDimensionPixelSize(int attr, Context context) {
        if (context == null) return 0;

        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows attribute references to the final value before the resource id
        // is checked.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // Only a value that resolves to a dimension resource gives a size; an inline value or a
        // missing attribute leaves resourceId at 0 and returns 0.
        if (typedValue.resourceId > 0) {
            int dim = context.getResources().getDimensionPixelSize(typedValue.resourceId);
            return dim;
        }

        return 0;
    }

    public static void checkKeyguardPermission(AllInOneActivity allInOneActivity) {
        String str = logTag;
        try {
            // Any SecurityException or other exception from getting the manager or requesting
            // dismissal is caught and logged, so the caller continues either way.
            KeyguardManager keyguardManager = allInOneActivity.getSystemService(KeyguardManager.class);
            if (keyguardManager == null) {
                return;
            }
            // Dismissal is requested only while the keyguard is locked; the listener receives the
            // outcome, and the method returns before it arrives.
            if (keyguardManager.isKeyguardLocked()) {
                keyguardManager.requestDismissKeyguard(allInOneActivity, new KeyguardDismissListener());
            }
        } catch (SecurityException e) {
            CalendarLog.logInfoDetail(str, "checkKeyGuardPermission SecurityException: " + e.getMessage());
        } catch (Exception e2) {
            CalendarLog.logInfoDetail(str, "checkKeyGuardPermission Exception：" + e2.getClass().getSimpleName());
        }
    }

    public static void removePreference(Context context, String str) {
        // Uses the same shared preference file, so the removed key is gone for every get helper
        // here.
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(str);
        edit.apply();
    }

    public static void setSubscriptionAutoUpdate(Context context, boolean isAppSubscribeDataConsent) {
        // The key literal is never empty, so in practice only the null context decides whether
        // anything is written.
        if (context != null && !TextUtils.isEmpty("subscription_user_agree_auto_update")) {
            // Subscription consent lives in its own preference file, not in the shared calendar
            // file used by the other helpers.
            SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_settings_preferences", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("subscription_user_agree_auto_update", isAppSubscribeDataConsent);
            editor.apply();
        }
    }

    public static void setLocationPactStatus(Context context, boolean allowed) {
        String tag = logTag;
        if (context == null) {
            CalendarLog.logWarnMessage(tag, "setLocationPactStatus, context is null.");
            return;
        }
        String prefKey = "allow_location_pact_version_3";
        // Stores under the version-3 key, which isLocationPactAllowed reads back to decide whether
        // the version-2 agreement still needs a new prompt.
        putBooleanPreference(context, prefKey, allowed);
    }

    public static boolean isLocationPactAllowed(Context context) {
        boolean locationPactStatus;
        String tag = logTag;
        // Fetched before the null check; hasAllowedLocationV2 already returns false for a null
        // context, so the result below is false then.
        boolean booleanValue = hasAllowedLocationV2(context);
        if (context == null) {
            CalendarLog.logWarnMessage(tag, "setLocationPactStatus, context is null.");
            locationPactStatus = false;
        } else {
            String prefKey = "allow_location_pact_version_3";
            locationPactStatus = getBooleanPreference(context, prefKey, false);
        }
        // True only when the version-2 agreement is stored true and the version-3 status is still
        // false or missing. Examples: v2 true, v3 absent gives true; v2 true, v3 true gives false;
        // v2 false gives false.
        if (booleanValue && !locationPactStatus) {
            return true;
        }
        return false;
    }

    public static boolean isSubscriptionAutoUpdateAgreed(Context context) {
        if (context == null || TextUtils.isEmpty("subscription_user_agree_auto_update")) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_settings_preferences", 0);
        // Defaults to false, so a user who was never asked is treated as not agreeing.
        return sharedPreferences.getBoolean("subscription_user_agree_auto_update", false);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            // A null context returns null, not defaultValue, unlike the int, long and boolean
            // getters, which return their default.
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static int getIntPreference(Context context, int i, String str) {
        if (context == null) {
            // The default is the first argument and the key the last, the opposite order from
            // getBooleanPreference.
            return i;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        return sharedPreferences.getInt(str, i);
    }

    public static void putIntPreference(Context context, int i, String str) {
        // Writes through getPreferences, so the value lands in the same file getIntPreference
        // reads.
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(str, i);
        edit.apply();
    }

    public static float pxToDp(int dimensionPixelSize, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // Inverse of dpToPx: 48 px on a 480 dpi screen gives 48 / 3 = 16 dp; the division is done
        // in float, so fractions are kept.
        return dimensionPixelSize / (density / 160f);
    }

    public static long getLongPreference(Context context, long j, String str) {
        if (context == null) {
            return j;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        // Returns the stored long under the key, or the supplied default when the key is absent.
        return sharedPreferences.getLong(str, j);
    }

    public static void putLongPreference(Context context, long j, String str) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(str, j);
        edit.apply();
    }

    public static boolean getBooleanPreference(Context context, String str, boolean z) {
        if (context == null) {
            return z;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        // Shared by hasAllowedLocationV2, isLocationPactAllowed and getDeduplicationFilter, so
        // their defaults all come from the value passed here.
        return sharedPreferences.getBoolean(str, z);
    }

    public static int getStatusBarHeight(Resources resources) {
        if (resources == null) {
            return -1;
        }
        // Looks up the platform's status bar height dimension by name and converts it to pixels
        // for the current resources.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // On an external display the view loses all padding and the window flags are left as they
        // are.
        if (DeviceUtils.isExternalDisplay(activity)) {
            view.setPadding(0, 0, 0, 0);
            return;
        }
        // Without a window manager or default display the rotation cannot be read, so the view is
        // left unchanged.
        if (activity.getWindowManager() == null || activity.getWindowManager().getDefaultDisplay() == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // In PC display mode or with the fold expanded, the view always gets a status-bar-high top
        // inset and the fullscreen flag is not touched.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
            Resources resources = activity.getResources();
            view.setPadding(0, getStatusBarHeight(resources), 0, 0);
            return;
        }
        // Rotated landscape goes fullscreen without a top inset; otherwise leave room for the status bar
        boolean z = (rotation == 0 || activity.getResources().getConfiguration().orientation != 2) ? false : true;
        Window window = activity.getWindow();
        Context applicationContext = activity.getApplicationContext();
        // Returns before the flag and padding steps when the window or application context is
        // missing.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded() || window == null || applicationContext == null) {
            return;
        }
        // Flag 1024 is set or cleared to follow the rotation test, so a later rotation back to
        // portrait undoes an earlier landscape call.
        if (z) {
            window.addFlags(1024);
        } else {
            window.clearFlags(1024);
        }
        Resources resources = applicationContext.getResources();
        if (z) {
            // In rotated landscape only the left padding is kept; portrait replaces all padding
            // with a top inset equal to the status bar height.
            view.setPadding(view.getPaddingLeft(), 0, 0, 0);
        } else {
            view.setPadding(0, getStatusBarHeight(resources), 0, 0);
        }
    }

    public static void applyFullscreenFlags(boolean z, Window window, View view, Context baseContext) {
        // Same early exits as the tail of applyStatusBarPadding, but the caller chooses the
        // fullscreen state instead of it being derived from rotation.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded() || window == null || baseContext == null) {
            return;
        }
        if (z) {
            window.addFlags(1024);
        } else {
            window.clearFlags(1024);
        }
        if (view != null) {
            if (z) {
                view.setPadding(view.getPaddingLeft(), 0, 0, 0);
            } else {
                // Unlike applyStatusBarPadding, turning fullscreen off clears all padding rather
                // than adding a status-bar inset.
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    public static String getDeduplicationFilter(Context context) {
        // Defaults to true, so deduplication is on until the preference is stored false.
        if (getBooleanPreference(context, "key_agenda_data_deduplication", true)) {
            // Returns a fragment starting with " AND " meant to be appended to an existing
            // selection: it excludes visible calendars whose account name matches the first LIKE
            // pattern, but only while some visible calendar with a display name matching the
            // second pattern exists.
            return " AND calendar_id NOT IN ( " +
                    "SELECT _id FROM Calendars WHERE account_name LIKE '%HONOR E%' " +
                    "AND visible = 1 AND EXISTS (SELECT 1 FROM Calendars WHERE calendar_displayName LIKE '%vendor.example%' " +
                    "AND visible = 1))";
        }
        // An empty string lets callers append the result unconditionally.
        return "";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Any lookup that does not throw NameNotFoundException counts as installed; the
            // returned PackageInfo is not examined.
            context.getPackageManager().getPackageInfo(packageName, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage(logTag, "Package " + packageName + " does not exist.");
            return false;
        }
    }

    public static boolean isAppEnabled(Context context, String tag, String packageName) {
        boolean enabled = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            CalendarLog.logWarnMessage(tag, "isAppExist context or packageName is null");
            return false;
        }
        try {
            // Reads the enabled field of the package's ApplicationInfo; a missing package leaves
            // enabled false, so missing and disabled both give false.
            enabled = context.getPackageManager().getApplicationInfo(packageName, 8192).enabled;
            if (!enabled) {
                CalendarLog.logWarnMessage(tag, "isAppExist context or packageName is unenable " + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage(tag, "isAppExist,package is not exist!");
        }
        return enabled;
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        ApplicationInfo applicationInfo;
        String tag = logTag;
        boolean isSystem = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                CalendarLog.logErrorDetail(tag, "appInfo is null");
                return false;
            } else if ((applicationInfo.flags & 1) != 0) {
                isSystem = true;
            }
            return isSystem;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail(tag, "checkSystemPackage not install!");
            return false;
        }
    }

    public static void putStringPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // Unlike the other put helpers, this one writes a null or empty key as given.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.calendar_preferences", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static Drawable getAutoMirroredDrawable(int i, Context context) {
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, i);
        if (drawable == null) {
            return drawable;
        }
        // Auto-mirroring flips the drawable in right-to-left layouts; a resource that does not
        // resolve returns null untouched.
        drawable.setAutoMirrored(true);
        return drawable;
    }

    public static void getTextLinesAndSetSize(final HwTextView textView2) {
        if (textView2 == null) {
            return;
        }
        // Posted so it runs after the next layout pass, when getLineCount reflects the current
        // text and width; called earlier, the count could still be 0.
        textView2.post(new Runnable() {
            @Override
            public final void run() {
                HwTextView hwTextView = textView2;
                // One line of text keeps size 18 and two or more drop to 15, both in unit 2.
                if (hwTextView.getLineCount() < 2) {
                    hwTextView.setTextSize(2, 18.0f);
                } else {
                    hwTextView.setTextSize(2, 15.0f);
                }
            }
        });
    }

    public static boolean isInChina() {
        return inChina;
    }

    public static void startAppInfoSettings(Context context, String str) {
        if (context == null) {
            CalendarLog.logErrorDetail(str, " startToAppInfoActivity() context is null do noting");
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Targets the settings package directly, and the data uri names this app's own package.
        intent.setPackage("com.android.settings");
        Uri fromParts = Uri.fromParts("package", context.getPackageName(), null);
        // fromParts builds a uri from its arguments, so the data is set whenever one is returned.
        if (fromParts != null) {
            intent.setData(fromParts);
        }
        // Both catches only log, so the caller gets no signal that the settings screen did not
        // open.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logErrorDetail(str, " startToAppInfoActivity() start appInfo activity fail! occur ActivityNotFoundException");
        } catch (Exception e2) {
            CalendarLog.logErrorDetail(str, " startToAppInfoActivity() start appInfo activity fail! occur Exception");
        }
    }

    public static void startNotificationSettings(Context context, String str) {
        if (context == null) {
            CalendarLog.logErrorDetail(str, " startToAppInfoActivity() context is null do noting");
            return;
        }
        // Passes this app's package name under two extras and an empty channel id, so the target
        // opens this app's notification settings.
        Intent intent = new Intent("hihonor.intent.action.NOTIFICATIONSETTING");
        intent.setPackage("com.hihonor.systemmanager");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("from_package", context.getPackageName());
        intent.putExtra("channelid", "");
        // Launch failures are absorbed by startActivitySafely, and its boolean result is dropped
        // here.
        startActivitySafely(context, str, intent);
    }

    public static boolean hasJinbiaoPickerAbility() {
        boolean booleanValue;
        if (TextUtils.isEmpty("JinbiaoPicker")) {
            return false;
        }
        HashMap map = abilityCache;
        // The first call asks the system for the ability and caches the answer, false included;
        // later calls read the cache without another query.
        if (!map.containsKey("JinbiaoPicker")) {
            Bundle bundle = m_2.b("name_key", "queryHsmFrameworkAbility", "ability_key", "JinbiaoPicker");
            // The Bundle from m_2.b carries the four given strings to the permission-info query; a
            // missing ability_value in the reply counts as false.
            booleanValue = HwPermissionManager.getInstance().getHwPermissionInfo("com.hihonor.systemmanager", -1, zeroValue, bundle).getBoolean("ability_value", false);
            map.put("JinbiaoPicker", Boolean.valueOf(booleanValue));
        } else {
            booleanValue = ((Boolean) map.get("JinbiaoPicker")).booleanValue();
        }
        return booleanValue;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // IOException from close is logged and swallowed, so closing never throws to the
            // caller.
            closeable.close();
        } catch (IOException e) {
            CalendarLog.logWarn("AttachmentHelper", "close fail: " + e.getMessage());
        }
    }

    public static String maskPhoneNumber(String rawNumber) {
        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }

        int length = rawNumber.length();
        // One or two characters become exactly two asterisks, so the original length is hidden.
        if (length <= 2) {
            return "**";
        }

        String start;
        int endSeg;
        // Up to five characters keep one leading and one trailing character; longer input keeps
        // two of each. Example: "1234" keeps "1" and "4"; "13812345678" keeps "13" and "78".
        if (length <= 5) {
            start = rawNumber.substring(0, 1);
            endSeg = 1;
        } else {
            start = rawNumber.substring(0, 2);
            endSeg = 2;
        }

        // The kept start and "*" go to h_2.e, and the kept tail of endSeg characters is appended
        // to what it returns.
        return h_2.e(start, "*").append(rawNumber.substring(length - endSeg)).toString();
    }

    // ---- The helpers above under the other names the screens call them ----

    public static final String[] URL_PROTOCOLS = urlPrefixes;

    /**
     * Alias for getPreferences, returning the same shared file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * Alias for getReferrerByReflection, so it returns the same fallback text when the field
     * cannot be read.
     */
    public static String getCallingPackage(Activity activity) {
        return getReferrerByReflection(activity);
    }

    /**
     * Alias for hasJinbiaoPickerAbility and shares its cache.
     */
    public static boolean hasPickerAbility() {
        return hasJinbiaoPickerAbility();
    }

    public static boolean isPrivacyChangePending(Context context) {
        return CommonUtils.shouldShowLocationPrivacyChangeDialog(context);
    }

    /**
     * The tag is ignored; only the context and package name reach isPackageInstalled.
     */
    public static boolean isAppInstalled(Context context, String tag, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * Same call as isAppInstalled, with the tag also ignored.
     */
    public static boolean hasInstalledApp(Context context, String tag, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isClassAvailable(String tag, String className) {
        return isClassExist(tag, className);
    }

    /**
     * Alias for isRapidRepeatClick, so both names update the same lastCallTime.
     */
    public static boolean isFastClick() {
        return isRapidRepeatClick();
    }

    /**
     * Only tests for an available active network, unlike isNetworkAllowed below, which delegates
     * to CommonUtils.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAllowed(Context context) {
        return CommonUtils.isNetworkAccessAllowed(context);
    }

    /**
     * Alias for startActivitySafely, with the same swallowed exceptions and boolean result.
     */
    public static boolean safeStartActivity(Context context, String tag, Intent intent) {
        return startActivitySafely(context, tag, intent);
    }

    public static void bulkInsert(ContentResolver resolver, Uri uri, ContentValues[] values) {
        bulkInsertSafely(resolver, uri, values);
    }

    public static void saveStringPrefs(Context context, String key, String value) {
        putStringPreference(context, key, value);
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        return DeviceUtils.getHnextDimen(context, name, defaultValue);
    }

    public static void updateMapServiceState(Context context, boolean allowed) {
        // Writes the version-3 location status, the value isLocationPactAllowed compares against.
        setLocationPactStatus(context, allowed);
    }

    public static boolean isLayoutRtl() {
        return isRtlLanguage();
    }

    public static String getCalendarFilterSelection(Context context) {
        // Returns the same SQL fragment or empty string as getDeduplicationFilter.
        return getDeduplicationFilter(context);
    }

    /**
     * Shows a dialog unless it is already showing or its window is gone.
     */
    public static void showDialog(String tag, AlertDialog dialog) {
        // Returns early for a null dialog or one already showing, so repeated calls do not show it
        // twice.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            CalendarLog.logErrorDetail(tag, "showDialog window is gone");
        }
    }

    public static void initWindow(Activity activity, Window window) {
        // Same steps as setTransparentStatusBar, so it must run before the activity sets its
        // content.
        setTransparentStatusBar(activity, window);
    }

    public static void updateNavigationBar(Activity activity) {
        // The activity and its window must be non-null here because getWindow is called without a
        // check.
        com.android.calendar.CalendarUtils.setDefaultNavigationBarColor(activity, activity.getWindow(), false);
    }

    public static int getMainColor(Context context, String tag) {
        // Returns 0 when the named colour is missing, as getControlColor does.
        return getControlColor(context, tag);
    }

    public static int getThemeAttrColor(Context context, int attr, String tag) {
        // Both this and getAttrColor return -1 for a null context and 0 when the theme lacks the
        // attribute.
        return getThemeColor(context, attr, tag);
    }

    public static int getAttrColor(Context context, int attr, String tag) {
        return getThemeColor(context, attr, tag);
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isLargeWindow(Context context) {
        return DeviceUtils.isWideScreen(context);
    }

    public static boolean isWideScreenMode() {
        return DeviceUtils.isPadDevice();
    }

    /**
     * Smaller captions in the large display size.
     */
    public static boolean isCompactLayout() {
        return CommonUtils.isBigMode();
    }

    public static boolean shouldAdjustDensity() {
        // True only when the user DPI property exceeds the physical density.
        return isDisplayScaled();
    }

    /**
     * The card animation between the lists and an opened event needs the system's remote
     * animation, from API 34.
     */
    public static boolean isCardTransitionEnabled() {
        return com.android.calendar.CalendarUtils.isSdkAtLeast34();
    }

    /**
     * Features of the app that this build has.
     */
    public static boolean isHistoryReviewSupported() {
        // Fixed at true, so no runtime condition turns this feature off.
        return true;
    }

    public static boolean isSmartFeatureSupported() {
        return true;
    }

    public static boolean isImportantCardEnabled() {
        return true;
    }

    public static void finishActivity(Activity activity, String tag) {
        // A null activity is ignored, and a BadParcelableException during finish is only logged.
        finishActivitySafely(activity, tag);
    }

    public static boolean isChinaRegion() {
        // Returns the region flag computed once at class load, not a fresh property read.
        return isInChina();
    }

    public static boolean isRtlLayout() {
        return isRtlLanguage();
    }

    public static boolean isPackageInstalled(Context context, String tag, String packageName) {
        // The tag is ignored; this overload lets callers that pass a tag reach the two-argument
        // check.
        return isPackageInstalled(context, packageName);
    }

    /**
     * Right-to-left layouts shift the day label by half its circle.
     */
    public static boolean needsLabelOffset() {
        return isRtlLanguage();
    }

    /** Lays the screen out again after a window change: toolbar below the status bar, bar colours. */
    public static void refreshLayout(Activity activity) {
        // Padding is applied first, then the navigation bar colour; both read the activity's
        // window, so the activity must still have one.
        setToolbarPadding(activity);
        updateNavigationBar(activity);
    }
}
