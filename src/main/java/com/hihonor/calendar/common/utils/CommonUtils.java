/*
 * Static helpers for the calendar app's screens and data code: safe activity launches,
 * ContentResolver calls that turn common exceptions into sentinel results, typed reads and writes
 * on two private preference files, device, region, locale and network checks, and window,
 * status-bar and theme lookups. The only shared state is those two preference files; the consent
 * helpers, the agreement key and the typed getters and setters all read and write the same main
 * file. Status-bar handling runs as a chain: updateStatusBar picks a case, hideStatusBar toggles
 * the fullscreen flag, and updateToolbarViewPadding sets the toolbar's top padding to match. The
 * last block only forwards to earlier methods under other names.
 */
package com.hihonor.calendar.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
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
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.calendar.common.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Holds no mutable state of its own, since every static field is final; whatever persists lives in
 * the preference files named by SHARED_PREFS_NAME and SUBSCRIPTION_PREFERENCES_NAME.
 */
public class CommonUtils {
    /**
     * Action for the notification settings screen that startToAlertActivity opens; that intent
     * also carries the packageName, from_package and channelid extras declared below.
     */
    public static final String ACTION_NOTIFICATION_SETTINGS = "hihonor.intent.action.NOTIFICATIONSETTING";

    /**
     * Keys in the main preference file for two versions of the location consent;
     * shouldShowLocationPrivacyChangeDialog compares the stored values of both keys.
     */
    public static final String ALLOW_LOCATION_PACT_VERSION_II = "allow_location_pact_version_2";

    public static final String ALLOW_LOCATION_PACT_VERSION_III = "allow_location_pact_version_3";

    private static final String CHANNEL_ID = "channelid";

    public static final String CONTACTS_AGREE = "key_contact_agree_new";

    public static final String CONTACTS_PERMISSION_STATE = "key_contacts_permission_state";

    private static final String DEFTYPE_ANDROID_PACKAGE = "android";

    private static final String DEFTYPE_DIMEN = "dimen";

    public static final String FIRST_OPEN = "key_first_open";

    public static final int IMPORTANT_IMAGE_MIN_HEIGHT = 48;

    public static final String IS_TASK_HAS_INIT = "key_is_task_has_init";

    private static final String KEY_FROM_PACKAGE = "from_package";

    public static final String KEY_NETWORK_AUTHORIZATION = "subscription_user_agree_auto_update";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_SECURE_DISPLAY_INDICATOR = "display_indicator";

    private static final String KEY_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";

    public static final String KEY_SERVICE_MODE = "key_service_mode";

    /**
     * Base of the stored user agreement key; getUserAgreementKey appends USER_AGREEMENT_VERSION to
     * it rather than using it alone.
     */
    public static final String KEY_SHOW_USER_AGREEMENT = "key_allow_user_agreement";

    public static final String MEDIA_AGREE = "key_media_agree_new";

    private static final String OOBE_MAIN_PACKAGE = "com.hihonor.hwstartupguide";

    /**
     * System property read by setActivityFeature with a default of false.
     */
    private static final String RO_CONFIG_HW_TINT = "msc.config.tint";

    private static final String SETUP_WIZARD_PACKAGE = "com.google.android.setupwizard";

    /**
     * Main preference file, opened in private mode by getSharedPreferences and isSPExist, so every
     * typed getter and setter overload reads and writes this one file.
     */
    public static final String SHARED_PREFS_NAME = "com.android.calendar_preferences";

    public static final String SP_KEY_NOTIFICATION_ADD_SHOW = "key_notification_add_show";

    public static final String SP_KEY_NOTIFICATION_HOME_SHOW = "key_notification_home_show";

    private static final String STATUS_BAR_HEIGHT = "status_bar_height";

    /**
     * Separate preference file that only the subscription getter and setter use, so the same key
     * name here and in the main file holds two independent values.
     */
    private static final String SUBSCRIPTION_PREFERENCES_NAME = "subscription_settings_preferences";

    public static final String SYSTEMPROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";

    public static final int TASK_IMPORTANT_IMAGE_SCALE = 1;

    public static final int TITLE_MAX_INPUT = 8000;

    /**
     * Assigned in the static initializer below and used by the methods that take no tag parameter,
     * such as isApkExist, the safe ContentResolver wrappers, checkSystemPackage and the location
     * consent helpers.
     */
    private static final String TAG;

    public static final String USER_AGREE = "key_user_agree_new";

    public static final String USER_AGREE_DENY_COUNT = "key_user_agree_deny_count";

    public static final String USER_ALLOW_LOCATION_SERVICE_TIME = "user_allow_location_service_time";

    /**
     * Changing this number changes the key that getUserAgreementKey returns, so values stored
     * under the earlier key are no longer read.
     */
    public static final int USER_AGREEMENT_VERSION = 1;

    /**
     * browser url schemes.
     */
    public static final String[] BROWSER_SCHEMES = new String[] {
        "http://", "https://", "rtsp://", "ftp://"
    };

    /**
     * calendar permissions.
     */
    public static final String[] CALENDARPERMISSIONS =
            new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    static {
        TAG = "CommonUtils";
    }

    /**
     * start activity with try catch.
     *
     * @param context The Context
     * @param intent intent for activity
     * @param tag tag for log
     */
    public static boolean safeStartActivity(Context context, Intent intent, String tag) {
        // Returns false without logging when either argument is null, the same result a failed
        // launch gives.
        if (context == null || intent == null) {
            return false;
        }
        // Only these three exceptions are caught and turned into false; any other runtime
        // exception from startActivity still reaches the caller, and true means startActivity
        // returned normally.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(tag, "utils safeStartActivity ActivityNotFoundException");
            return false;
        } catch (IllegalStateException e) {
            Log.error(tag, "start Activity, IllegalStateException");
            return false;
        } catch (SecurityException e) {
            Log.error(tag, "start Activity, SecurityException");
            return false;
        }
        return true;
    }

    /**
     * String concatenation with the int version gives "key_allow_user_agreement1" for version 1.
     */
    public static String getUserAgreementKey() {
        return KEY_SHOW_USER_AGREEMENT + USER_AGREEMENT_VERSION;
    }

    /**
     * finish activity with try catch.
     *
     * @param mActivity The Activity
     * @param tag tag for log
     */
    public static void safeFinishActivity(final Activity mActivity, final String tag) {
        // A null activity is ignored; BadParcelableException raised during finish is logged and
        // swallowed, so the caller cannot tell whether finish completed.
        if (mActivity != null) {
            try {
                mActivity.finish();
            } catch (BadParcelableException e) {
                Log.error(tag, "PendingResult finish fail, BadParcelableException.");
            }
        }
    }

    /**
     * Returns true only when the package is found and its ApplicationInfo is marked enabled; a
     * missing package, a null context or an empty name all give false.
     */
    public static boolean isAppExist(final String tag, final Context context, final String packageName) {
        boolean appExist = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.warning(tag,"isAppExist context or packageName is null");
            return appExist;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // MATCH_UNINSTALLED_PACKAGES also finds packages that are uninstalled but still known
            // to the package manager, so the enabled flag decides the answer for those too.
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            appExist = info.enabled;
            if(!appExist) {
                Log.warning(tag,"isAppExist context or packageName is unenable "+packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(tag,"isAppExist,package is not exist!");
        }
        return appExist;
    }

    /**
     * Looks the color up by name in the androidhnext package at runtime, so it works even when
     * that resource is absent from the device; 0 stands for "not available" in each failure path.
     */
    public static int getControlColor(final String tag, final Context context) {
        if (context == null) {
            return 0;
        }
        int colorId = 0;
        try {
            // getIdentifier returns 0 when no resource with that name, type and package exists,
            // which the next check turns into a 0 result.
            colorId = context.getResources().getIdentifier("colorful_magic", "color", "androidhnext");
            if (colorId == 0) {
                return 0;
            }
            return context.getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            Log.i(tag, "get control color fail, NotFoundException.");
        }
        return 0;
    }

    /**
     * Resolves a theme attribute to its color resource and returns that color in the current
     * theme; defOrBack is returned when the resource cannot be found, and 0 when context, theme or
     * resources are null.
     */
    public static int getSystemColorId(String tag, Context context, int systemColor, int defOrBack) {
        int intDefColor = defOrBack;
        if (null != context && null != context.getTheme() && null != context.getResources()) {
            TypedValue typedValue = new TypedValue();
            // The final true follows reference chains, so typedValue.resourceId holds the resource
            // the attribute finally points to.
            context.getTheme().resolveAttribute(systemColor, typedValue, true);
            int colorId = typedValue.resourceId;

            try {
                intDefColor = context.getResources().getColor(colorId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                Log.i(tag, "If widget can't call color value, use default value");
            }
        } else {
            // With no usable context the result is 0 rather than defOrBack.
            intDefColor = 0;
        }

        return intDefColor;
    }

    /**
     * Resolves a theme attribute to a dimension resource and returns its pixel size; only a null
     * context is guarded, and 0 is returned in that case.
     */
    public static int getSystemDimen(Context context, int sysId) {
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(sysId, value, true);
        // The cast truncates the float pixel size, e.g. 16.8 becomes 16, unlike
        // getDimensionPixelSize, which rounds.
        return (int) context.getResources().getDimension(value.resourceId);
    }

    public static boolean hasPermission(Context context, String permission) {
        if ((context != null) && !TextUtils.isEmpty(permission)) {
            return android.content.pm.PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission);
        }
        return true;
    }

    /**
     * apply commits the edit in memory at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void setSharedPreference(Context context, String key, String value) {
        if (context != null) {
            getSharedPreferences(context).edit().putString(key, value).apply();
        }
    }

    /**
     * Stores the array as a string set; a null context or empty key skips the write.
     */
    public static void setSharedPreference(Context context, String key, String[] value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences(context);
            // A set keeps each distinct string once, so {"a", "a", "b"} is stored as two entries.
            Set<String> stringSet = new LinkedHashSet<String>();
            Collections.addAll(stringSet, value);
            sp.edit().putStringSet(key, stringSet).apply();
        }
    }

    public static void setSharedPreference(Context context, String key, boolean value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            edit.putBoolean(key, value);
            edit.apply();
        }
    }

    /**
     * Precondition: context must be non-null, because the editor is taken from
     * getSharedPreferences without a null check; the long overload and removeSharedPreference rely
     * on the same precondition.
     */
    public static void setSharedPreference(Context context, String key, int value) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void setSharedPreference(Context context, String key, long value) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void removeSharedPreference(Context context, String key) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * A null context returns defValue without touching the file; otherwise defValue is used when
     * the key is absent.
     */
    public static boolean getSharedPreference(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedata = getSharedPreferences(context);
        return sharedata.getBoolean(key, defValue);
    }

    public static long getSharedPreference(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedata = getSharedPreferences(context);
        return sharedata.getLong(key, defValue);
    }

    public static String getSharedPreference(Context context, String key, String defValue) {
        String returnValue = null;
        if (context == null) {
            return returnValue;
        }
        SharedPreferences sharedata = getSharedPreferences(context);
        returnValue = sharedata.getString(key, defValue);
        return returnValue;
    }

    public static int getSharedPreference(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedata = getSharedPreferences(context);
        return sharedata.getInt(key, defValue);
    }

    /**
     * Returns null for a null context, so callers that chain edit() on the result must pass a
     * non-null context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * contains checks only for the key, so it reports true whatever type of value is stored under
     * it.
     */
    public static boolean isSPExist(Context context, String key) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Reads from the subscription file, not the main one; a null context or empty key returns
     * defaultValue.
     */
    public static boolean getSubscriptionSharedPreference(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences sharedData = readSubscriptionSharedPreferences(context);
        return sharedData.getBoolean(key, defaultValue);
    }

    public static SharedPreferences readSubscriptionSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SUBSCRIPTION_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null context or empty key skips the write silently.
     */
    public static void setSubscriptionSharedPreferences(Context context, String key, boolean value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = readSubscriptionSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Reports whether device setup is still running; a null context counts as still in setup, so
     * callers gate behaviour behind the answer false.
     */
    public static boolean isOOBEState(String tag, Context context) {
        if (context == null) {
            Log.warning(tag,"the context is null");
            return true;
        }
        // Settings.Global.DEVICE_PROVISIONED is 1 once the device is provisioned; the default 0
        // treats a missing value as not provisioned.
        int isProvisioned =
                Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        // Setup counts as finished only when the device is provisioned and neither the startup
        // guide package nor the setup wizard package offers a home-screen activity.
        if (isProvisioned == 1 && !isOobeActivityEnabled(tag, context) && !isSetupWizardEnabled(tag, context)) {
            return false;
        }
        return true;
    }

    private static boolean isOobeActivityEnabled(String tag, Context context) {
        // Builds a MAIN/HOME/DEFAULT intent restricted to one package, so the query matches only
        // home activities that package currently exposes.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(OOBE_MAIN_PACKAGE);
        return isNotEmptyResolveInfoList(tag,context, intent);
    }

    private static boolean isSetupWizardEnabled(String tag, Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(SETUP_WIZARD_PACKAGE);
        return isNotEmptyResolveInfoList(tag,context, intent);
    }

    /**
     * Returns true when at least one activity resolves the intent; a missing PackageManager is
     * logged and counts as no match.
     */
    private static boolean isNotEmptyResolveInfoList(String tag, Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.error(tag,"packageManager should not be null when queryIntentActivities");
            return false;
        }
        List<ResolveInfo> resolveInfoList =
                packageManager.queryIntentActivities(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    /***
     * 获取网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives null NetworkInfo and so false; otherwise the active network must
        // report isAvailable.
        NetworkInfo network = getNetworkInfo(context);
        Log.hiLogPrintf("isNetworkAvailable", "get NetWork info");
        return network != null && network.isAvailable();
    }

    /***
     * 获取当前活动的网络信息
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        Log.hiLogPrintf("getNetworkInfo",
                "移动通信网络数据连接传送数据:get User NetworkInfo");
        // Uses the application context to get the ConnectivityManager, so the lookup does not keep
        // a reference to an activity context.
        ConnectivityManager manger = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manger == null) {
            return null;
        }
        return manger.getActiveNetworkInfo();
    }

    /**
     * dpi分辨率是否被修改
     *
     * @return 返回 true表示dpi被修改过
     */
    public static boolean isBigMode() {
        // Physical density falls back from ro.sf.real_lcd_density to ro.sf.lcd_density to 0, and
        // the current density falls back to that value when persist.sys.dpi is unset.
        int lcdDensity = SystemPropertiesEx.getInt("ro.sf.real_lcd_density",
                SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        int currentDensity = SystemPropertiesEx.getInt("persist.sys.dpi", lcdDensity);
        // Example: physical density 480 and persist.sys.dpi 560 give true; with persist.sys.dpi
        // unset both values are equal and the result is false.
        return currentDensity > lcdDensity;
    }

    public static boolean isExistClass(String tag, String cls) {
        if (TextUtils.isEmpty(cls)) {
            return false;
        }
        boolean isExist = false;

        try {
            // Class.forName also initializes the class it finds, so any static initializer of cls
            // runs as a side effect of this check.
            Class.forName(cls);
            isExist = true;
        } catch (ClassNotFoundException e) {
            Log.warning(tag,"isExistClass , class not found");
        }
        return isExist;
    }

    /**
     * 判断当前默认显示器是否为投屏（非默认、非无效）的显示器。
     */
    public static boolean isInPCScreen(Context context) {
        if (context == null) {
            return false;
        }
        int defaultDisplayId = Display.DEFAULT_DISPLAY;
        int invalidDisplayId = Display.INVALID_DISPLAY;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        // When no display is available the id falls back to the default display, which makes the
        // method return false.
        int displayId = display != null ? display.getDisplayId() : defaultDisplayId;
        // isYourPhoneMode() false表示当前手机作为显示屏被其他设备使用。
        return !((displayId == defaultDisplayId) || (displayId == invalidDisplayId) || HwPCManagerEx.isYourPhoneMode());
    }

    public static void repaintDialogInLandScreen(final String TAG, AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        Window alertDialogWindow = alertDialog.getWindow();
        if (alertDialogWindow == null) {
            Log.error(TAG, "alertDialog window is null");
            return;
        }
        // Sets the fullscreen flag on the dialog's window; this method does not check the
        // orientation itself, so callers decide when to apply it.
        alertDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * the api is used to judge arabic language
     *
     * @return check result
     */
    public static boolean isArabicLanguage() {
        // The locale is read again for each comparison; the result is true for the language codes
        // ar, fa, iw, ur and ug.
        boolean isArabicDirectLanguage = "ar".equals(Locale.getDefault().getLanguage())
                || "fa".equals(Locale.getDefault().getLanguage()) || "iw".equals(Locale.getDefault().getLanguage());
        boolean isUrduLanguage =
                "ur".equals(Locale.getDefault().getLanguage()) || "ug".equals(Locale.getDefault().getLanguage());
        boolean isArabicLanguage = isArabicDirectLanguage || isUrduLanguage;
        return isArabicLanguage;
    }

    /**
     * set feature for activity and window
     *
     * @param activity The Activity
     * @param window The Window
     */
    public static void setActivityFeature(final Activity activity, final Window window) {
        if (activity != null && window != null) {
            // requestWindowFeature must come before the activity sets its content view, so this
            // method has to be called before setContentView.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SystemPropertiesEx.getBoolean(RO_CONFIG_HW_TINT, false);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor below to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int visibility = window.getDecorView().getSystemUiVisibility();
            // ORs the new flags into the existing visibility so flags set elsewhere are kept; the
            // layout extends under the status bar, which is why the toolbar padding helpers exist.
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * set the padding top for toolbar
     *
     * @param activity The Activity
     */
    public static void updateStatusBar(final Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Looks up the toolbar by the hntoolbar id in the window; if the layout has no such view
        // the overload below returns without changes.
        updateStatusBar(activity, activity.getWindow().findViewById(R.id.hntoolbar));
    }

    /**
     * set the padding top for toolbar
     *
     * @param activity The Activity
     * @param toolbar The toolbar view
     */
    public static void updateStatusBar(final Activity activity, final View toolbar) {
        // Picks one of four outcomes: zero padding on a PC screen, status-bar-height padding on
        // pad or full-display devices, a hidden status bar in landscape, or a visible one
        // otherwise.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        // Returns before the window manager and rotation are read, so PC mode always gets zero
        // padding.
        if (DeviceUtils.isInPCScreen(activity)) {
            toolbar.setPadding(0, 0, 0, 0);
            return;
        }

        if (activity.getWindowManager() == null || activity.getWindowManager().getDefaultDisplay() == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean isLandscape = false;
        // This case is handled before hideStatusBar, which returns early on pad or full-display
        // devices and would otherwise leave the padding unchanged.
        if (DeviceUtils.isPadDevice() || ValmeBexUtil.isFullDisplay()) {
            updateToolbarViewPadding(toolbar, false, activity.getResources());
            return;
        }
        // Both conditions must hold: for example rotation 90 with a landscape configuration hides
        // the bar, while rotation 0 keeps it whatever the configuration reports.
        if ((rotation != Surface.ROTATION_0
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            isLandscape = true;
        }
        hideStatusBar(isLandscape, activity.getWindow(), toolbar, activity.getApplicationContext());
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns it in pixels; a null
     * Resources gives -1.
     */
    public static int getStatusBarHeight(Resources resource) {
        if (resource == null) {
            return -1;
        }
        int resourceId = resource.getIdentifier(STATUS_BAR_HEIGHT, DEFTYPE_DIMEN, DEFTYPE_ANDROID_PACKAGE);
        return resource.getDimensionPixelSize(resourceId);
    }

    /**
     * hide status bar
     *
     * @param isHide isHide
     * @param window The Window
     * @param toolBar The View
     * @param context The context
     */
    public static void hideStatusBar(boolean isHide, final Window window, final View toolBar, Context context) {
        // On pad or full-display devices neither the window flag nor the toolbar padding changes
        // here.
        if (DeviceUtils.isPadDevice() || ValmeBexUtil.isFullDisplay()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // FLAG_FULLSCREEN hides the status bar, and clearing it shows the bar again; the padding
        // below must be updated to match or the toolbar overlaps or leaves a gap.
        if (isHide) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateToolbarViewPadding(toolBar, isHide, context.getResources());
    }

    /**
     * With isHide the left padding is kept and the other three sides become 0; otherwise left,
     * right and bottom become 0 and the top equals the status bar height, so the toolbar sits
     * below the bar.
     */
    private static void updateToolbarViewPadding(View view, boolean isHide, Resources resource) {
        if (view != null) {
            if (isHide) {
                view.setPadding(view.getPaddingLeft(), 0, 0, 0);
            } else {
                view.setPadding(0, getStatusBarHeight(resource), 0, 0);
            }
        }
    }

    /**
     * Reads a color from the current theme for the attribute methodId; the TypedArray default of 0
     * is returned when the attribute is unset, and -1 when context is null.
     */
    public static int setSystemColor(final String TAG, final Context context, final int methodId) {
        if (context == null) {
            Log.error(TAG, "setSystemColor() context is null.");
            return -1;
        }
        int[] attrs = new int[] {methodId};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int colorValue = ta.getColor(0, 0);
        // recycle releases the TypedArray, so the color is read into a local before this call.
        ta.recycle();
        return colorValue;
    }

    public static void getTextLinesAndSetSize(final HwTextView noticeTitle) {
        if (noticeTitle == null) {
            return;
        }
        // post delays the check until after the text view has been laid out; before layout
        // getLineCount returns 0, and the small size would never be chosen.
        noticeTitle.post(new Runnable() {
            @Override
            public void run() {
                // A single line of text gets 18sp and two or more lines get 15sp, so longer titles
                // shrink.
                if (noticeTitle.getLineCount() < 2) {
                    noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                } else {
                    noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                }
            }
        });
    }

    public static void startToAppInfoActivity(String tag, Context context) {
        if (context == null) {
            Log.error(tag, " startToAppInfoActivity() context is null do noting");
            return;
        }
        // Opens the app details page for this package in the system settings app; the package
        // restriction keeps other apps from handling the intent.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setPackage("com.android.settings");
        // Uri.fromParts builds "package:" followed by the app's own package name, which the
        // settings screen uses to pick the app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        if (uri != null) {
            intent.setData(uri);
        }
        // Both catches only log, so the caller gets no signal that the launch failed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(tag, " startToAppInfoActivity() start appInfo activity fail! occur ActivityNotFoundException");
        } catch (Exception e) {
            Log.error(tag, " startToAppInfoActivity() start appInfo activity fail! occur Exception");
        }

    }

    /**
     * 跳转到系统通知界面
     *
     * @param tag tag
     * @param context context
     * @param pkgName pkgName
     */
    public static void startToAlertActivity(String tag, Context context, String pkgName) {
        // Opens the notification settings screen for this app, passing its own package name as
        // both target and source; pkgName only restricts which package handles the intent, and
        // null leaves that open.
        if (context == null) {
            Log.error(tag, " startToAppInfoActivity() context is null do noting");
            return;
        }
        Intent intent = new Intent(CommonUtils.ACTION_NOTIFICATION_SETTINGS);
        intent.setPackage(pkgName);
        intent.putExtra(KEY_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(KEY_FROM_PACKAGE, context.getPackageName());
        // The channel id extra is an empty string, not a specific channel.
        intent.putExtra(CHANNEL_ID, "");
        safeStartActivity(context, intent, tag);
    }

    /**
     * Returns how many activities can handle the intent, 0 for a null context; the list from
     * queryIntentActivities is used without a null check.
     */
    public static int queryIntentActivitiesSize(String tag, Context context, Intent intent) {
        if (context == null) {
            Log.error(tag, " context is null in queryIntentActivitiesSize");
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        return resolveInfos.size();
    }

    /**
     * True only when the ro.product.locale.region property equals "CN" ignoring case; an unset
     * property reads as "" and gives false.
     */
    public static boolean getIsChinaVersion() {
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if ("CN".equalsIgnoreCase(region)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 both for the text "0" and for input that is not a valid int, including null, since
     * parseInt throws NumberFormatException for null; callers cannot tell these cases apart.
     */
    public static int parseInt(String val, String tag) {
        int retVal = 0;
        try {
            retVal = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            Log.error(tag, " int parse exception ");
        }
        return retVal;
    }

    /**
     * Same rule as parseInt: invalid, null or out-of-range text yields 0L after logging.
     */
    public static long parseLong(String val, String tag) {
        long retVal = 0L;
        try {
            retVal = Long.parseLong(val);
        } catch (NumberFormatException e) {
            Log.error(tag, " long parse exception ");
        }
        return retVal;
    }

    /**
     * Reads only the configuration orientation, not the display rotation, and returns false for a
     * null context.
     */
    public static boolean isLandScape(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * get hn dimen value in hnres.
     *
     * @param hnResId use hnResId
     * @return dimen value in hnres
     */
    public static int getHnDimenValue(Context context, int hnResId) {
        // Resolves a theme attribute to a dimension resource; resourceId stays 0 when the
        // attribute is missing or holds a literal value, and then 0 is returned instead of calling
        // getDimensionPixelSize.
        if (context == null) {
            return 0;
        }
        int resultId = 0;
        final TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(hnResId, typedValue, true);
        resultId = typedValue.resourceId;
        if (resultId > 0) {
            return context.getResources().getDimensionPixelSize(resultId);
        }
        return 0;
    }

    /**
     * Returns true when the package manager knows the package; unlike isAppExist it ignores
     * whether the app is enabled.
     */
    public static boolean isApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.warning(TAG, "Package " + packageName + " does not exist.");
            return false;
        }

        return true;
    }

    /**
     * Returns an empty Optional for a null context or when the display service is not a
     * DisplayManager, so callers never get a null service.
     */
    public static Optional<DisplayManager> getDisplayManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }

        Object displayServiceObj = context.getSystemService(Context.DISPLAY_SERVICE);
        return displayServiceObj instanceof DisplayManager
                ? Optional.of((DisplayManager) displayServiceObj) : Optional.empty();
    }

    /**
     * density is densityDpi divided by 160, so at 480 dpi density is 3 and 16 dp becomes 48 px;
     * context must be non-null.
     */
    public static float convertDpToPixel(Context context, float dp){
        // 1dp =(dpi/160)px；  1px=160dp÷dpi。
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * density;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 48 px becomes 16 dp; an int pixel count is divided
     * as a float, so fractions are kept.
     */
    public static float convertPixelsToDp(Context context, int px){
        // 1dp =(dpi/160)px；  1px=160dp÷dpi。
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return px / density;
    }

    public static float getScreenWidthInDP(){
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    public static float getScreenHeightInDP(){
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }


    /**
     * Reads the version II location consent from the main preference file, false when never stored
     * or when context is null.
     */
    public static boolean hasAllowedLocationUserAgreementII(Context context) {
        if (context == null) {
            Log.warning(TAG,"hasAllowedLocationUserAgreementII, context is null.");
            return false;
        }

        return getSharedPreference(context, ALLOW_LOCATION_PACT_VERSION_II, false);
    }

    /**
     * Stores the version III location consent in the main file; a null context only logs.
     */
    public static void setLocationUserAgreementVersionIII(Context context, boolean allowed) {
        if (context == null) {
            Log.warning(TAG,"setLocationPactStatus, context is null.");
            return;
        }
        setSharedPreference(context, ALLOW_LOCATION_PACT_VERSION_III, allowed);
    }
    /**
     * A null context returns defValue, the same value returned when the key was never written.
     */
    public static boolean hasLocationUserAgreementVersionIIIAllowed(Context context, boolean defValue) {
        if (context == null) {
            Log.warning(TAG,"setLocationPactStatus, context is null.");
            return defValue;
        }

        return getSharedPreference(context, ALLOW_LOCATION_PACT_VERSION_III, defValue);
    }

    /**
     * True only when version II consent is stored as true and version III is not; a null context
     * makes both reads false, so no dialog is requested.
     */
    public static boolean shouldShowLocationPrivacyChangeDialog(Context context) {
        boolean isAllowedOldPrivacy = hasAllowedLocationUserAgreementII(context);
        boolean isAllowedNewPrivacy = hasLocationUserAgreementVersionIIIAllowed(context,false);
        boolean shouldNotify = isAllowedOldPrivacy && !isAllowedNewPrivacy;

        return shouldNotify;
    }

    /**
     * Returns null for a null context or when ContextCompat finds no drawable for drawableID.
     */
    public static Drawable setDrawableAutoMirrored(Context context, int drawableID) {
        if(context ==null) {
            return null;
        }
        Drawable unStarBmp = ContextCompat.getDrawable(context, drawableID);
        if(unStarBmp != null) {
            // RTL布局下自动镜像
            unStarBmp.setAutoMirrored(true);
        }
        return unStarBmp;
    }

    /**
     * A null closeable is ignored, and an IOException on close is logged and swallowed, so it can
     * be called from finally blocks.
     */
    public static void close(Closeable closeable, String tag) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                Log.w(tag, "close fail: " + exception.getMessage());
            }
        }
    }

    /**
     * 获取字符串首尾字符，中间以*代替
     * @param input string
     * @return String
     */
    public static String getStringHeadAndEnd(String input) {
        // Masks a string for logging or display: empty gives "", up to 2 chars gives "**", 3 to 5
        // chars keep one char at each end, longer ones keep two.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        int len = input.length();
        if (len <= 2) {
            return "**";
        }
        String start;
        int end;
        // Examples: "abcd" becomes "a*d", and "abcdefg" becomes "ab*fg"; a single "*" replaces the
        // whole middle, so the length of the hidden part is not shown.
        if (len <= 5) {
            start = input.substring(0, 1);
            end = 1;
        } else {
            start = input.substring(0, 2);
            end = 2;
        }
        return start + "*" + input.substring(input.length() - end);
    }

    /**
     * 调用ContentResolver的update接口
     */
    public static int safeUpdate(ContentResolver contentResolver, Uri uri,
            ContentValues contentValues) {
        return safeUpdate(contentResolver, uri, contentValues, null, null);
    }

    /**
     * 调用ContentResolver的update接口
     */
    public static int safeUpdate(ContentResolver contentResolver, Uri uri,
            ContentValues contentValues, String where, String[] selectionArgs) {
        // -1 marks a failed or skipped update, so callers can tell it from 0 rows updated.
        int result = -1;
        if (contentResolver == null || uri == null || contentValues == null) {
            return result;
        }
        try {
            result = contentResolver.update(uri, contentValues, where, selectionArgs);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "update data base has exception");
        }
        return result;
    }

    /**
     * 调用ContentResolver的insert接口
     */
    public static Uri safeInsert(ContentResolver contentResolver, Uri uri,
            ContentValues contentValues) {
        // When any argument is null the input uri is returned unchanged instead of an inserted
        // row's uri.
        if (contentResolver == null || uri == null || contentValues == null) {
            return uri;
        }
        Uri resultUri = null;
        try {
            resultUri = contentResolver.insert(uri, contentValues);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "insert data base has exception");
        }
        return resultUri;
    }

    /**
     * 调用ContentResolver的bulkInsert接口
     */
    public static int safeBulkInsert(ContentResolver contentResolver, Uri uri,
            ContentValues[] contentValues) {
        // Returns -1 when skipped or failed, otherwise the count bulkInsert reports.
        int result = -1;
        if (contentResolver == null || uri == null || contentValues == null) {
            return result;
        }
        try {
            result = contentResolver.bulkInsert(uri, contentValues);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "bulkInsert data base has exception");
        }
        return result;
    }

    /**
     * 调用ContentResolver的delete接口
     */
    public static int safeDelete(ContentResolver contentResolver, Uri uri,
            String selection, String[] selectionArgs) {
        // Only resolver and uri are required; a null selection is passed through to the provider
        // as is.
        int result = -1;
        if (contentResolver == null || uri == null) {
            return result;
        }
        try {
            result = contentResolver.delete(uri, selection, selectionArgs);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "bulkInsert data base has exception");
        }
        return result;
    }

    /**
     * 调用ContentResolver的query接口
     */
    public static Cursor safeQuery(ContentResolver contentResolver, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null when skipped or failed; a returned cursor belongs to the caller, who must
        // close it, for example with close above.
        Cursor cursor = null;
        if (contentResolver == null || uri == null) {
            return cursor;
        }
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs,
                    sortOrder);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "query data base has exception");
        }
        return cursor;
    }

    /**
     * 调用ContentResolver的call接口
     */
    public static Bundle safeCall(ContentResolver contentResolver, Uri uri, String method,
            String arg, Bundle extras) {
        // Returns null when skipped, failed or when the provider returns no bundle.
        Bundle result = null;
        if (contentResolver == null || uri == null) {
            return result;
        }
        try {
            result = contentResolver.call(uri, method, arg, extras);
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "call base has exception");
        }
        return result;
    }

    /**
     * checkSystemPackage
     *
     * @param context context
     * @param packageName packageName
     * @return isSystemPackage or not
     */
    public static boolean checkSystemPackage(Context context, String packageName) {
        // Returns true when the installed package has FLAG_SYSTEM set; a missing package or
        // missing ApplicationInfo gives false, while context is used without a null check.
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) {
                Log.error(TAG, "appInfo is null");
                return false;
            }
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "checkSystemPackage not install!");
        }
        return false;

    }

    /**
     * Colors link text with the magic theme text color and removes the underline; textPaint must
     * be non-null, and a null context leaves it unchanged.
     */
    public static void setLinkHighLight(TextPaint textPaint, Context context) {
        if (context == null) {
            return;
        }
        int colorId = R.color.magic_theme_text_color;
        textPaint.setColor(context.getResources().getColor(colorId));
        textPaint.setUnderlineText(false);
    }

    /**
     * isHasGestureNavigationIndicator
     * @param context context
     * @return boolean
     */
    public static boolean isHasGestureNavigationIndicator(Context context) {
        // True only when both secure settings read 1; either one missing reads as 0 and gives
        // false.
        if (context == null) {
            return false;
        }
        int secureGestureNavigationSettings = Settings.Secure.getInt(context.getContentResolver(),
                KEY_SECURE_GESTURE_NAVIGATION, 0);
        int gestureNavigationIndicator = Settings.Secure.getInt(context.getContentResolver(),
                KEY_SECURE_DISPLAY_INDICATOR, 0);
        return secureGestureNavigationSettings == 1 && gestureNavigationIndicator == 1;
    }
    /**
     * 判断是否是Ｕ版本
     */
    public static boolean isUVersion() {
        // Exact match on the UPSIDE_DOWN_CAKE API level, so later versions return false here,
        // while isAtLeastV below also accepts later ones.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
    /**
     * 判断是否至少是V版本
     */
    public static boolean isAtLeastV() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    // ---- The helpers above under the other names the screens call them ----

    public static boolean isNetworkConnected(Context context) {
        // Alias of isNetworkAvailable; the methods below up to the end of the class forward to
        // earlier helpers or to other classes under the names callers use.
        return isNetworkAvailable(context);
    }

    /**
     * Network use needs the user's privacy consent.
     */
    public static boolean isNetworkAccessAllowed(Context context) {
        // The answer depends only on PrivacyUtil.isUserAgreed; the context argument is not read.
        return com.hihonor.calendar.PrivacyUtil.isUserAgreed();
    }

    public static boolean isChinaRegion() {
        return getIsChinaVersion();
    }

    /**
     * The device is sold in the European Economic Area (or the UK or Switzerland), by its region.
     */
    public static boolean isEuropeRegion() {
        String region = com.hihonor.android.os.SystemPropertiesEx.get("ro.product.locale.region", "");
        // Compares the upper-cased region with the listed codes, so "de" matches "DE"; an unset
        // property reads as "" and gives false.
        return java.util.Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR",
                "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
                "LI", "NO", "GB", "CH").contains(region.toUpperCase(java.util.Locale.ROOT));
    }

    /**
     * Same answer as isChinaRegion, both from getIsChinaVersion.
     */
    public static boolean isDomestic() {
        return getIsChinaVersion();
    }

    public static boolean isLargeScreenDevice() {
        return DeviceUtils.isLargeScreenDevice();
    }

    public static boolean isClassExist(String tag, String className) {
        return isExistClass(tag, className);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isApkExist(context, packageName);
    }

    /**
     * Parameter order differs from isAppExist, which takes the tag first; this overload reorders
     * the arguments when forwarding.
     */
    public static boolean isAppInstalled(Context context, String tag, String packageName) {
        return isAppExist(tag, context, packageName);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return getSharedPreference(context, key, defValue);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return getSharedPreference(context, key, defValue);
    }

    /**
     * Reads a string from the main preference file, not a resource string, despite sharing its
     * name with Context.getString.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSharedPreference(context, key, defValue);
    }

    public static void putBooleanPreference(Context context, String key, boolean value) {
        setSharedPreference(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setSharedPreference(context, key, value);
    }

    public static void putStringPreference(Context context, String key, String value) {
        setSharedPreference(context, key, value);
    }

    public static int updateSafely(ContentResolver resolver, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Forwards to CalendarHelper2 rather than to safeUpdate above.
        return CalendarHelper2.updateSafely(resolver, uri, values, selection, selectionArgs);
    }

    public static boolean startActivitySafely(Context context, String tag, Intent intent) {
        // Forwards with tag and intent swapped into the order safeStartActivity expects.
        return safeStartActivity(context, intent, tag);
    }

    public static void startAlertSettings(Context context, String tag) {
        // Passes null as the package name, so the notification settings intent is not restricted
        // to one package.
        startToAlertActivity(tag, context, null);
    }

    public static void setDialogButtonStyle(String tag, AlertDialog dialog) {
        if (dialog != null) {
            // A null dialog is ignored; the dialog's own context is passed on for styling, and the
            // tag is not used.
            com.android.calendar.CalendarUtils.setDialogButtonStyle(dialog.getContext(), dialog);
        }
    }

    public static void refreshWindowStyle(Activity activity) {
        // Forwards to the one-argument updateStatusBar, which finds the toolbar by the hntoolbar
        // id.
        updateStatusBar(activity);
    }

    public static void setWindowFlags(Activity activity, Window window) {
        // Forwards to setActivityFeature, so the same call-before-setContentView rule applies.
        setActivityFeature(activity, window);
    }
}
