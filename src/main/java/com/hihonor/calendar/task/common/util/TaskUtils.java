/*
 * Static helpers for the task feature. They measure the screen and read the window mode to choose
 * layout (column count, full screen, split or free-form windows). They also manage the soft
 * keyboard and dialog titles, read system settings and properties, build spans and time strings,
 * turn a spinner choice into a task recurrence rule, and manage attachment folders under the app
 * data directory. The physical screen diagonal is computed once and cached in a static field;
 * isPhoneOrPad, isSmallDeviceSize, isEnterSplitModel and getColumnsNumber all read that value.
 * Attachment paths go through getAttachFileDir, which first creates dataDir/tasks, so each
 * per-task folder can then be made with a single mkdir. The nested TaskRecentRemoveUtils turns a
 * deletion timestamp into what is left of a 30-day window.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.TimeUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.common.view.CenterAlignImageSpan;
import com.hihonor.calendar.drawer.DrawerNotchUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 任务相关工具类
 */
public class TaskUtils {
    /**
     * The constant ATTACH_FILE_SUBDIR
     */
    public static final String ATTACH_FILE_SUBDIR = "/tasks/";
    /**
     * big leng
     */
    public static final long BIG_LENG = 1024 * 500 * 1024;
    /**
     * 小号字体
     */
    public static final int MODE_SMALL_TEXT_SIZE = 0;
    /**
     * 默认字体
     */
    public static final int MODE_DEFAULT_TEXT_SIZE = 1;
    /**
     * 大号字体
     */
    public static final int MODE_BIG_TEXT_SIZE = 2;
    /**
     * 更大号字体
     */
    public static final int MODE_BIGGER_TEXT_SIZE = 3;
    /**
     * 最大号字体
     */
    public static final int MODE_BIGGEST_TEXT_SIZE = 4;
    /**
     * 点击状态栏广播权限
     */
    public static final String SYSTEMUI_PERMITION = "hihonor.permission.CLICK_STATUSBAR_BROADCAST";

    /**
     * 没有通知待提醒
     */
    public static final int SETTINGS_HAS_NOTIFICATION_TOBE_ALERT_VALUE_NO = 0;

    /**
     * Json file extension
     */
    public static final String FILE_EXTENSION_JSON = ".json";
    /**
     * Audio file extension
     */
    public static final String FILE_EXTENSION_WAV = ".wav";
    /**
     * Wav file name before
     */
    public static final String RECORD_MAP_PREFIX = "record_map_";
    /**
     * 分离说话人录音文件
     */
    public static final String DIS_SPEAKERS_ASR_RES_PREFIX = "dis_speakers_asr_res_";
    /**
     * Json file name before
     */
    public static final String ASR_MAP_PREFIX = "asr_map_";
    /**
     * 合并录音文件
     */
    public static final String RECORD_MERGE_PREFIX = "record_merge_";

    /**
     * reflect class
     */
    public static final String WINDOW_MANAGER_EX_CLASS_NAME = "com.hihonor.android.app.WindowManagerEx";

    /**
     * reflect class
     */
    public static final String INTENT_EX_CLASS_NAME = "com.hihonor.android.content.IntentExEx";

    /**
     * 有通知待提醒
     */
    public static final int SETTINGS_HAS_NOTIFICATION_TOBE_ALERT_VALUE_YES = 1;
    private static final int SHOW_SOFT_DELAY_MILL = 200;
    /**
     * Flags argument for hideSoftInputFromWindow in hideKeyBoardClearFocus; zero asks for no
     * special hide behaviour.
     */
    private static final int SHOW_SOFT_FLAG_ZERO = 0;

    // 用户是否没有通知待提醒
    private static final String SETTINGS_HAS_NOTIFICATION_TOBE_ALERT_KEY = "has_tasks_alarm";
    // 百分百字体大小
    private static final float SCALE_DEFAULT_MODE = 1.0f;
    // 115%字体大小
    private static final float SCALE_BIG_MODE = 1.15f;
    // 130%字体大小
    private static final float SCALE_BIGGER_MODE = 1.3f;
    // 145%字体大小
    private static final float SCALE_BIGGEST_MODE = 1.45f;
    // 85%字体大小
    private static final float SCALE_SMALL_MODE = 0.85f;

    // 竖屏下分两栏的宽度下限
    private static final int WIDTH_LIMIT_PORT = 533;
    // 横屏下分两栏的宽度下限
    private static final int WIDTH_LIMIT_LAND = 592;
    /**
     * Values stored under the game_dnd_mode secure setting. isGameDndSwitchOn treats only
     * GAME_DND_MODE_OPEN as on, and it reads GAME_DND_MODE_CLOSE as the default when the key is
     * absent.
     */
    private static final int GAME_DND_MODE_OPEN = 1;
    private static final int GAME_DND_MODE_CLOSE = 2;
    private static final String GAME_DND_MODE = "game_dnd_mode";

    private static final String STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String TAG = "CalendarClipUtils";
    private static final String DEFTYPE_ANDROID_PACKAGE = "android";
    private static final String DEFTYPE_DIMEN = "dimen";
    /**
     * Free-space floor for isStorageEnoughInCache: 1024 * 1024 * 100 = 104,857,600 bytes (100
     * MiB).
     */
    private static final long MIN_STORAGE = 1024 * 1024 * 100;

    private static final String KEY_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";

    /**
     * 多窗分布-导航栏位置key
     */
    private static final String KEY_ENABLE_NAVBAR_DB = "enable_navbar";

    /**
     * Diagonal in inches at or below which a non-fold device counts as phone-sized in
     * isPhoneOrPad, and at or above which getColumnsNumber applies the large-tablet rules.
     */
    private static final double DEVICE_SIZE_80 = 8.0;

    /**
     * Tolerance used by isSmallDeviceSize. A size just under 5.5 inches but within 0.1 of it is
     * not treated as small.
     */
    private static final double DEVICE_SIZE_01 = 0.1;

    /**
     * Diagonal threshold used instead of DEVICE_SIZE_80 when ValmeBexUtil.isFullDisplay() is true,
     * both in isPhoneOrPad and in the fold branch of getColumnsNumber.
     */
    private static final double DEVICE_SIZE_FOLD = 7.71;

    private static final int HALF_HEIGHT = 2;
    private static final int LOCATION_REC = 2;
    /**
     * Returned by parseLinearFolderColor when no context is available, so callers get a fixed
     * value instead of a theme color.
     */
    private static final int TAG_DEFAULT_COLOR = -1;
    /**
     * Minimum length of the offset array in isTouchPointInView, which reads offset[0] as the left
     * padding and offset[1] as the right padding.
     */
    private static final int CHECK_BOX_LENGTH = 2;

    // 十进制数字2
    private static final int DOUBLE = 2;
    private static final double TWO_FLOAT_MIN_VALUE = 1e-7;

    /**
     * 整形数据默认值
     */
    private static final int INT_DEFAULT_VALUE = 1;
    private static final int INVALID_DATA = -1;
    /**
     * Added before the int cast in pxToSp so that positive results round half up instead of
     * truncating.
     */
    private static final float DP = 0.5f;
    /**
     * A single click timestamp shared by every caller of isFastClick, so a tap on one control can
     * suppress a tap on another within the window.
     */
    static long lastClickTime;
    /**
     * Cached screen diagonal in inches. It is reused only while it is positive and the device is
     * not a ValmeBex device, so a computed 0 is recalculated on the next call.
     */
    private static double sDeviceSize;

    /**
     * get Folder Color
     *
     * @param folder EntityFolder
     * @return Folder Color
     */
    public static int getFolderColor(EntityFolder folder) {
        // Parses the folder's stored color string and maps it through ColorUtils. When the folder,
        // its color or the mapping yields nothing (0), the method falls back to the
        // R.color.magic_color_12 constant.
        int color = 0;
        if (folder != null && folder.color != null && folder.color.length() > 0) {
            int colorInt = ColorUtils.parseColor(folder.color);
            color = ColorUtils.getTodoIconTagColor(colorInt);
        }
        // A zero from getTodoIconTagColor is handled the same way as a missing color.
        if (color == 0) {
            color = R.color.magic_color_12;
        }
        return color;
    }

    /**
     * 设置文件夹大图标颜色
     *
     * @param context  The context
     * @param colorStr The colorStr
     * @param isMainCategory 是否主分类
     * @return 返回文件夹颜色
     */
    public static Drawable getToDoCategoryBigDrawable(@Nullable Context context, String colorStr, boolean isMainCategory) {
        if (context == null) {
            return null;
        }
        // The drawable is loaded from resources, and each return path calls mutate() before it
        // hands the drawable out, so tinting one copy does not change the shared constant state
        // seen by other users of the same resource.
        Drawable drawable = context.getDrawable(R.drawable.ic_tag_white_linear);
        if (TextUtils.isEmpty(colorStr) && isMainCategory) {
            // An empty color on the main category keeps the resource's own colors, with no tint.
            return drawable.mutate();
        }
        if (TextUtils.isEmpty(colorStr) && (!isMainCategory)) {
            // An empty color on a sub-category gets the fixed magic_color_11_300 tint instead.
            Drawable drawableClone = drawable.mutate();
            drawableClone.setTint(context.getColor(R.color.magic_color_11_300));
            return drawableClone;
        }
        // A non-empty color is normalised to an ARGB string first, so parseLinearFolderColor can
        // compare it both as text against palette hex values and as a parsed int against literal
        // values.
        String colorARGBInfo = ColorUtils.parseColorToARGB(colorStr);
        Drawable drawableClone = drawable.mutate();
        drawableClone.setTint(parseLinearFolderColor(context, colorARGBInfo));
        return drawableClone;
    }

    /**
     * 当前字体缩放比例
     *
     * @param context The context
     * @return 字体大小模式，0到4依次为小、默认、大、更大、最大
     */
    public static int getBigMode(Context context) {
        int sizeMode;
        // Maps the system font scale onto five text-size modes by near-exact comparison. For
        // example, 1.15 gives MODE_BIG_TEXT_SIZE.
        float fontScale = getFontSize(context);
        // 145%字体大小
        if (Math.abs(fontScale - SCALE_BIGGEST_MODE) <= 1e-7) {
            sizeMode = MODE_BIGGEST_TEXT_SIZE;
        } else if (Math.abs(fontScale - SCALE_BIGGER_MODE) <= 1e-7) {
            sizeMode = MODE_BIGGER_TEXT_SIZE;
        } else if (Math.abs(fontScale - SCALE_BIG_MODE) <= 1e-7) {
            sizeMode = MODE_BIG_TEXT_SIZE;
        } else if (Math.abs(fontScale - SCALE_DEFAULT_MODE) <= 1e-7) {
            // 默认大小
            sizeMode = MODE_DEFAULT_TEXT_SIZE;
        } else if (Math.abs(fontScale - SCALE_SMALL_MODE) <= 1e-7) {
            // 小字体大小
            sizeMode = MODE_SMALL_TEXT_SIZE;
        } else {
            // Any scale outside the five known steps, such as 1.75 or the 0 returned for a null
            // context, is reported as the default mode.
            sizeMode = MODE_DEFAULT_TEXT_SIZE;
        }
        return sizeMode;
    }

    /**
     * 通过颜色值获取对应的linearfolder颜色值
     *
     * @param context  The context
     * @param colorARGBInfo The colorARGBInfo
     * @return 返回深浅模式下颜色值
     */
    public static int parseLinearFolderColor(Context context, String colorARGBInfo) {
        // Without a context no theme color can be resolved, so the fixed TAG_DEFAULT_COLOR (-1) is
        // returned.
        if (context == null) {
            return TAG_DEFAULT_COLOR;
        }
        // A null color string, for example one that ColorUtils.parseColorToARGB could not
        // normalise, maps to the magic_color_11_300 theme color.
        if (colorARGBInfo == null) {
            return context.getColor(R.color.magic_color_11_300);
        }
        // Each branch below matches either the normalised string of one palette hex value or one
        // of several literal int values, and replaces the color with a theme-aware magic color.
        int color = ColorUtils.parseColor(colorARGBInfo);
        // Branches are tested in order and the first match wins, so a value listed in two branches
        // would take the earlier mapping.
        if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#FA2A2D"))
                || color == -382419 || color == -42936 || color == -52448) {
            color = context.getColor(R.color.magic_color_8_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#FF7500"))
                || color == -35584) {
            color = context.getColor(R.color.magic_color_9_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#FFBF00"))
                || color == -16640 || color == -151258 || color == -17893) {
            color = context.getColor(R.color.magic_color_11_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#47CC47"))
                || color == -12071865 || color == -13708897 || color == -3934976) {
            color = context.getColor(R.color.magic_color_4_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#00BFC9"))
                || color == -16728119) {
            color = context.getColor(R.color.magic_color_3_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#00AAEE"))
                || color == -16733458 || color == -12658433) {
            color = context.getColor(R.color.magic_color_2_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#8A2BE2"))
                || color == -7722014 || color == -56684) {
            color = context.getColor(R.color.magic_color_6_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#3F56EA"))
                || color == -12626198) {
            color = context.getColor(R.color.magic_color_1_300);
        } else if (TextUtils.equals(colorARGBInfo, ColorUtils.parseColorToARGB("#9E000000"))) {
            color = context.getColor(R.color.magic_color_11_300);
        }
        // A color that matches no branch is returned as the parsed int, unchanged.
        return color;
    }

    /**
     * 当前是否开启了应用锁功能
     *
     * @param context The context
     * @return true 开启 false 未开启
     */
    public static boolean isOpenAppLock(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Reads the secure setting app_lock_func_status; only the value 1 counts as enabled, and a
        // missing key defaults to 0 (off).
        return Settings.Secure.getInt(context.getContentResolver(), "app_lock_func_status", 0) == 1;
    }

    /**
     * 获取已加锁的应用集合
     *
     * @param context The context
     * @param userId  The user id
     * @return string 返回所有锁定的应用
     */
    public static String getLockedAppList(@Nullable Context context, int userId) {
        if (context == null) {
            return "";
        }
        // Reads the app_lock_list secure string for the given user id through the vendor
        // SettingsEx API. A null context gives an empty string.
        return SettingsEx.Secure.getStringForUser(context.getContentResolver(),
                "app_lock_list", userId);
    }

    /**
     * 是否是平板
     *
     * @return boolean 结果
     */
    public static boolean isTablets() {
        // Compares the ro.build.characteristics system property with "tablet"; a missing property
        // simply does not match.
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics"));
    }

    /**
     * 是否支持分屏模式
     *
     * @param context The context
     * @return boolean 否
     */
    public static boolean isEnterSplitModel(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Split mode is allowed on any device that isSmallDeviceSize does not class as small,
        // which means 5.4 inches or larger with the 0.1 tolerance.
        return !isSmallDeviceSize(context);
    }

    /**
     * 根据设备尺寸判断是否为手机尺寸
     *
     * @param context The context
     * @return true 尺寸不超过平板阈值
     */
    public static boolean isPhoneOrPad(@Nullable Context context) {
        // The device size comes from the cached diagonal, so this check costs nothing after the
        // first measurement.
        double deviceSize = calculateDeviceSize(context);
        boolean result;
        // Fold devices in full display use the lower 7.71-inch threshold. For example, a 7.8-inch
        // diagonal is not phone-sized on an unfolded fold, but it is phone-sized elsewhere because
        // it is at or below 8.0.
        if (ValmeBexUtil.isFullDisplay()) {
            result = deviceSize <= DEVICE_SIZE_FOLD;
        } else {
            result = deviceSize <= DEVICE_SIZE_80;
        }
        return result;
    }

    /**
     * 计算设备尺寸
     *
     * @param context 上下文
     * @return double
     */
    public static double calculateDeviceSize(@Nullable Context context) {
        // Returns the cached diagonal unless this is a ValmeBex device, where the value is
        // recomputed on every call because the usable display can change when folding.
        if (!ValmeBexUtil.isValmeBex() && sDeviceSize > 0) {
            return sDeviceSize;
        }
        // With no context and no cached value the size is 0. getColumnsNumber treats 0 as one
        // column, and isSmallDeviceSize treats it as small.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Real metrics supply the physical dpi, which converts pixels into inches below.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        Point point = new Point();
        try {
            // The physical display size comes from WindowManagerEx only when that class loads.
            // Otherwise the point stays at (0, 0) and the diagonal works out as 0.
            if (TaskUtils.isClassExist(WINDOW_MANAGER_EX_CLASS_NAME)) {
                WindowManagerEx.getDisplaySize(0, 0, point);
            }
            // The int pixel count is divided by a float dpi, which gives inches. For example, 1080
            // px / 400 dpi = 2.7 in, squared 7.29; 2340 / 400 = 5.85, squared 34.2225.
            double x = Math.pow(point.x / dm.xdpi, 2); // 屏幕宽度的平方
            double y = Math.pow(point.y / dm.ydpi, 2); // 屏幕高度的平方
            // Pythagoras gives the diagonal: sqrt(7.29 + 34.2225) ≈ 6.443. The BigDecimal
            // setScale(2, 4) call that follows rounds half up to two decimals, giving 6.44, and
            // caches the result.
            double screenInches = Math.sqrt(x + y);
            // 大小超过8寸则认为是平板
            sDeviceSize = (new BigDecimal(screenInches)).setScale(2, 4).doubleValue();
            return sDeviceSize;
        } catch (RemoteException e) {
            // If the vendor call fails, the same diagonal formula is applied to the real-metrics
            // pixel width and height from DisplayMetrics, and that result is cached instead.
            Log.e(TAG, "RemoteException while calculate device size");
            // 当出现异常时，使用默认屏幕尺寸
            double defaultX = Math.pow(dm.widthPixels / dm.xdpi, 2); // 屏幕宽度的平方
            double defaultY = Math.pow(dm.heightPixels / dm.ydpi, 2); // 屏幕高度的平方
            double defaultInches = Math.sqrt(defaultX + defaultY);
            // 大小超过8寸则认为是平板
            sDeviceSize = (new BigDecimal(defaultInches)).setScale(2, 4).doubleValue();
            return sDeviceSize;
        }
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     *
     * @param context  Context
     * @param dipValue dip
     * @return 像素
     */
    public static int dipToPx(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }
        // Multiplies by the display density and truncates. For example, 16.5 dip at density 2.75
        // gives 45.375, which becomes 45 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 通过手机信息，将px像素单位转换为sp
     *
     * @param context Context
     * @param pxValue px
     * @return sp的值
     */
    public static int pxToSp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user font scale, and then adds 0.5 before
        // truncating. For example, 44 px at 3.0 gives 14.67 + 0.5, which becomes 15 sp.
        return (int) (pxValue / scale + DP);
    }

    /**
     * 判断是否是小屏幕设备
     *
     * @param context The context
     * @return boolean
     */
    public static boolean isSmallDeviceSize(Context context) {
        double deviceSize = calculateDeviceSize(context);
        // Small means below 5.5 inches and more than 0.1 away from it. So 5.3 is small, while 5.42
        // is not, because the distance is 0.08.
        return (deviceSize < 5.5) && (Math.abs(deviceSize - 5.5) > DEVICE_SIZE_01);
    }

    /**
     * 判断当前手机方向是否横屏显示
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isDeviceLandDisplay(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the orientation from the application context's configuration, not the passed
        // context's.
        return context.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断某应用是不是已存在
     *
     * @param context     Context
     * @param packageName the package name
     * @return boolean
     */
    public static boolean isAppExist(@Nullable Context context, String packageName) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their
            // data.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                // The result is true only for an enabled package carrying FLAG_SYSTEM. An
                // installed, enabled user app still gives false.
                result = info.enabled && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, packageName + " is not exist!");
        }
        Log.d(TAG, packageName + " result = " + result);
        return result;
    }

    /**
     * 判断某Class是否存在
     *
     * @param className the class full name
     * @return boolean
     */
    public static boolean isClassExist(String className) {
        try {
            // Class.forName also initialises the class, so any static initialiser runs on the
            // first check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, className + " class not found");
            return false;
        }
    }

    /**
     * 是否阿拉伯的语言区域
     *
     * @return that is arabic language
     */
    public static boolean isArabicLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        boolean result = false;
        if (!TextUtils.isEmpty(language)) {
            // Despite the method name, the check also covers Persian, Hebrew (legacy code "iw"),
            // Urdu and Uyghur, the right-to-left languages this class treats alike.
            boolean languageIsAr = "ar".equals(language) || "fa".equals(language);
            boolean languageIsLeft = "iw".equals(language) || "ur".equals(language) || "ug".equals(language);
            result = languageIsAr || languageIsLeft;
        }
        return result;
    }

    /**
     * 当处于阿拉伯等语言时对特殊控件设置镜像翻转
     *
     * @param view view
     */
    public static void setMirrorAdaptation(View view) {
        if (isArabicLanguage() && view != null) {
            // Forces right-to-left text direction only for those languages. Other locales keep the
            // view's existing direction, because nothing resets it.
            view.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    /**
     * 对文字文本设置高亮
     *
     * @param color    颜色
     * @param text     文本
     * @param keywords 需要设置高亮的文本
     * @return spannable string
     */
    public static SpannableString getSpannableString(int color, String text, String keywords) {
        SpannableString spannableString = new SpannableString(text);
        // Pattern.quote makes the keyword match literally, so characters such as "." or "*" in a
        // search term are not treated as regex syntax.
        if (text.contains(keywords)) {
            String keys = "" + keywords;
            Pattern pt = Pattern.compile(Pattern.quote(keys));
            Matcher mc = pt.matcher(text);
            // Every non-overlapping occurrence gets its own ForegroundColorSpan. For example,
            // keyword "ab" in "abcab" colors ranges 0–2 and 3–5.
            while (mc.find()) {
                int start = mc.start();
                int end = mc.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 将drawable绘制成bitmap
     *
     * @param drawable drawable
     * @return bitmap，drawable为空时返回null
     */
    public static Bitmap drawableToBitmapL(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The bitmap takes the drawable's intrinsic size, and the drawable's bounds are set to
        // match before drawing so that it fills the bitmap exactly.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 设置drawable方向与语言一致
     *
     * @param drawable drawable
     * @param context  Context
     * @return drawable
     */
    public static Drawable setDrawableAutoMirrored(Drawable drawable, Context context) {
        Drawable drawableNeedMirror = drawable;
        if (context != null && drawable != null) {
            // Sets the drawable's layout direction from the application configuration, so
            // drawables that support auto-mirroring flip for RTL layouts. The same instance is
            // returned.
            drawableNeedMirror.setLayoutDirection(context.getApplicationContext().getResources().
                    getConfiguration().getLayoutDirection());
        }
        return drawableNeedMirror;
    }

    /**
     * get Status Bar Height
     *
     * @param context Context
     * @return height
     */
    public static int getStatusBarHeight(@Nullable Context context) {
        int statusBarHeight;
        // Returns -1 as a sentinel when no resources are available.
        if (context == null || context.getResources() == null) {
            statusBarHeight = -1;
            return statusBarHeight;
        }
        // Looks up the framework's status_bar_height dimension by name in the "android" package
        // and returns it in pixels.
        int resourceId = context.getResources().getIdentifier(STATUS_BAR_HEIGHT, DEFTYPE_DIMEN, DEFTYPE_ANDROID_PACKAGE);
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 启动activity并等待结果，捕获启动异常
     *
     * @param activity    Activity
     * @param intent      Intent
     * @param requestCode requestCode
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            // Activity lookup and permission failures are logged with the intent action and
            // otherwise ignored, so the caller receives no result callback in those cases.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "StartActivityForResult failed >> ActivityNotFoundException, intent: "
                    + (intent != null ? intent.getAction() : "is null"));
        } catch (SecurityException e) {
            Log.e(TAG, "StartActivityForResult fail >> SecurityException, intent: "
                    + (intent != null ? intent.getAction() : "is null"));
        }
    }

    /**
     * 启动activity，捕获找不到activity的异常
     *
     * @param context Context
     * @param intent  Intent
     */
    public static void startActivitySafty(@Nullable Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startActivitySafty context or intent is null ");
            return;
        }
        try {
            // Only ActivityNotFoundException is caught here; null arguments are rejected earlier
            // with a log line.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " startActivitySafty ActivityNotFoundException ");
        }
    }

    /**
     * 判断当前版本是不是中国版本
     *
     * @return isChinaVersion
     */
    public static boolean getIsChinaVersion() {
        // Case-insensitive comparison of the ro.product.locale.region property with "CN"; the
        // property defaults to an empty string.
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    /**
     * 手机尺寸横屏且不在多窗时，将activity设置成全屏
     *
     * @param requestedActivity 作为全屏的activity
     */
    public static void setActivityFullScreenIfNeeded(@Nullable Activity requestedActivity) {
        if (requestedActivity == null) {
            return;
        }
        // A rotation of 90 or 270 degrees means the display surface is landscape, whatever the
        // activity's configured orientation.
        int rotation = DrawerNotchUtils.getDisplayRotation(requestedActivity);
        boolean isLandSurface = rotation == android.view.Surface.ROTATION_90
                || rotation == android.view.Surface.ROTATION_270;
        // Full screen applies only to phone-sized devices in landscape that are not in
        // multi-window mode.
        boolean needFullScreen = isPhoneOrPad(requestedActivity) && isLandSurface;
        if (!isInMultiWindowMode(requestedActivity) && needFullScreen) {
            Window window = requestedActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Window window = requestedActivity.getWindow();
            // Every other case clears the flag, so rotating back to portrait or entering
            // multi-window mode restores the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 判断当前的窗口是否在多窗中
     *
     * @param content 窗口
     * @return 是否在多窗
     */
    public static boolean isInMultiWindowMode(Context content) {
        // Only an Activity can report multi-window mode; any other Context gives false.
        return content != null && content instanceof Activity && ((Activity) content).isInMultiWindowMode();
    }

    /**
     * 判断是否标准导航键
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isNavigationBarShown(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // The navigation bar counts as shown unless the global navigationbar_is_min setting is 1;
        // a missing key defaults to shown.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 1;
    }

    /**
     *  @param activity  activity
     *  @return is Sub Window
     */
    private static boolean isInMultiWindow(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean inMultiWindowMode = activity.isInMultiWindowMode();
        {
            return inMultiWindowMode;
        }
    }

    /**
     * Returns the configuration font scale, or 0 when the context, resources or configuration is
     * missing. getBigMode maps that 0 to the default mode.
     */
    private static float getFontSize(@Nullable Context context) {
        float fontScale;
        Log.w(TAG, "getFontSize()");
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return 0;
        }
        fontScale = config.fontScale;
        return fontScale;
    }

    /**
     * 设置用户是否待提醒通知给settings
     *
     * @param context Context
     * @param hasTasksAlarm SETTINGS_NO_NOTIFICATION_TOBE_ALERT_VALUE
     */
    public static void setToBeAlertCountToSettings(Context context, int hasTasksAlarm) {
        if (context == null) {
            return;
        }
        try {
            // Writes the has_tasks_alarm global setting, using
            // SETTINGS_HAS_NOTIFICATION_TOBE_ALERT_VALUE_YES or _NO. Writing global settings can
            // raise SecurityException, which is logged and swallowed.
            Settings.Global.putInt(context.getContentResolver(), TaskUtils.SETTINGS_HAS_NOTIFICATION_TOBE_ALERT_KEY,
                    hasTasksAlarm);
            Log.i(TAG, " setToBeAlertCountToSettings hasAlert " + hasTasksAlarm);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException");
        }
    }

    /**
     * 游戏勿扰模式-----判断游戏勿扰模式是否开启
     *
     * @param context Context
     * @return 勿扰模式是否开启
     */
    public static boolean isInGameDndOn(Context context) {
        // The && short-circuits, so ActivityManagerEx is asked only when the user switch is on.
        boolean result = isGameDndSwitchOn(context) && isGameDndOn();
        return result;
    }

    private static boolean isGameDndOn() {
        boolean isGameDndOn = false;
        try {
            // Devices without the extension API throw NoExtAPIException; that case is logged and
            // reported as off.
            isGameDndOn = ActivityManagerEx.isGameDndOn();
        } catch (NoExtAPIException e) {
            Log.e(TAG, "NoExtAPIException!");
        }
        Log.i(TAG, "gameDndOn: " + isGameDndOn);
        return isGameDndOn;
    }

    /**
     * 游戏勿扰模式-----判断游戏勿扰模式开关是否打开
     *
     * @param context Context
     * @return 勿扰模式开关是否打开
     */
    private static boolean isGameDndSwitchOn(Context context) {
        boolean isGameDndSwitchOn = false;

        if (context == null) {
            Log.e(TAG, "context == null");
            return isGameDndSwitchOn;
        }
        // Only the value 1 counts as on, and a missing key defaults to 2 (closed).
        if (Settings.Secure.getInt(context.getContentResolver(), GAME_DND_MODE, GAME_DND_MODE_CLOSE)
                == GAME_DND_MODE_OPEN) {
            isGameDndSwitchOn = true;
        }
        Log.i(TAG, GAME_DND_MODE + " = " + isGameDndSwitchOn);
        return isGameDndSwitchOn;
    }

    /**
     * 感叹号弹窗需要判断导航栏位置，非标准导航栏不走异形屏逻辑
     *
     * @param inputActivity Activity
     * @return 是否统一携带刘海屏
     */
    public static boolean isSetNotchPadding(@Nullable Activity inputActivity) {
        if (inputActivity == null) {
            return false;
        }
        // The visible display frame is read first; it is used only for the multi-window check in
        // the return expression.
        Rect frame = new Rect();
        Window window = inputActivity.getWindow();
        // 获取窗口可视范围
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        // A standard navigation bar in a left-to-right language always gets notch padding.
        // Otherwise, padding applies only when the window starts at the left screen edge
        // (frame.left == 0) while in multi-window mode.
        if (isNavigationBarShown(inputActivity) && !isArabicLanguage()) {
            // 这是标准导航键
            return true;
        }
        // 处理手势、底部多窗、分布多窗。
        return frame.left == 0 && inputActivity.isInMultiWindowMode();
    }

    /**
     * 字符串设置为int类型
     *
     * @param num The num
     * @return int 整形的值
     */
    public static int parseInt(String num) {
        int result = 0;
        try {
            // Unparseable or null input is logged and gives 0, so callers cannot tell "0" apart
            // from bad input.
            result = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            Log.e(TAG, " int parse exception ");
        }
        return result;
    }

    /**
     * 基于Hn获取透明度
     *
     * @param context The context
     * @param attrId  The attr id
     * @return float 获值
     */
    public static float getHnAlphaValue(Context context, int attrId) {
        if (context == null) {
            return 0;
        }
        int[] attrsArray = { attrId };
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrsArray);
        // Falls back to 1 (fully opaque) when the theme does not define the attribute. The
        // TypedArray is recycled because it is a pooled resource.
        float value = typedArray.getFloat(0, 1);
        typedArray.recycle();
        return value;
    }

    /**
     * 当前窗口是否在PC屏幕上显示
     *
     * @param context Context
     * @return 是否在PC屏幕
     */
    public static boolean getIsInPCScreen(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        boolean isInPCScreen;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display 0 is the default display. Any other display id counts as a PC screen unless the
        // device is in "YourPhone" mode, as reported by isYourPhone.
        int displayId = windowManager.getDefaultDisplay().getDisplayId();
        // default display's id is zero
        isInPCScreen = displayId != 0 && !isYourPhone(context);
        return isInPCScreen;
    }

    /**
     * 设置刘海背景色
     *
     * @param activity Activity
     */
    public static void setCutoutBackground(@Nullable Activity activity) {
        // The content FrameLayout's parent is colored only when it is a LinearLayout, which covers
        // the area around a display cutout with the card background color.
        if (activity == null || activity.getResources() == null) {
            return;
        }

        // 第一步获取activity底板对象
        FrameLayout frameGroup = (FrameLayout) activity.findViewById(android.R.id.content);
        // 第二步获取最外层linearLayout并设置背景色（该linearLayout父节点为framelayout节点）
        if (frameGroup.getParent() instanceof LinearLayout) {
            LinearLayout linearGroup = (LinearLayout) frameGroup.getParent();
            linearGroup.setBackgroundColor(
                    activity.getResources().getColor(R.color.magic_color_bg_cardview));
        }
    }

    /**
     * 当前activity是否处于分屏模式
     *
     * @param activity Activity
     * @return 是否是分屏模式
     */
    public static boolean isInSplitScreenMode(@Nullable Activity activity) {
        if (activity == null) {
            Log.i(TAG, "activity is null, return false");
            return false;
        }
        if (!activity.isInMultiWindowMode()) {
            // 非多窗模式，必然不是分屏。
            Log.i(TAG, "not in split screen mode, return false.");
            return false;
        }
        // Asks the vendor multi-window reflection helper for a mode code. Only 100 and 101 count
        // as split screen; any other code, including free-form, gives false.
        int multiWindow = MultiWindowReflectionInternal.getInstance().isMultiWindow(activity);
        // 100、101为分屏模式
        if (multiWindow == 100 || multiWindow == 101) {
            Log.i(TAG, "in split screen mode, return true.");
            return true;
        } else {
            Log.i(TAG, "in hover window mode, return false");
            return false;
        }
    }

    /**
     * 校验地图功能接口，始终返回true
     *
     * @return 校验结果
     */
    public static boolean isMapFeatureOk() {
        // 校验地图接口
        HnMarkerOptions options = new HnMarkerOptions();
        // Building marker options exercises the map library's classes. The method returns true
        // whenever these calls complete without throwing.
        options.position(new HnLatLng(0d, 0d));
        Log.i(TAG, "map feature interface check result is : true");
        return true;
    }

    /**
     * 弹出软键盘
     *
     * @param view view
     */
    public static void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager inputMethods = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks the input method for a normal, non-forced show.
            inputMethods.showSoftInput(view, 0);
            Log.i(TAG, "showsoft currentTime: " + System.currentTimeMillis());
        }
    }

    /**
     * 折叠屏全屏模式
     *
     * @return 是否处于全屏模式
     */
    public static boolean isValmeBexFullMode() {
        // A fold counts as being in full mode when ValmeBexUtil reports a full display.
        return ValmeBexUtil.isFullDisplay();
    }

    /**
     * 是否是折叠屏
     *
     * @return 是否是折叠屏
     */
    public static boolean isScreenFoldable() {
        // Delegates the foldable check to the ValmeBex reflection helper singleton.
        return ValmeBexReflectionInternal.getInstance().isFoldable();
    }

    /**
     * 判断是否为葡萄牙语系统
     *
     * @return 返回布尔值，指示是否满足要求
     */
    public static boolean isPortugueseLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Matches the language code only, so both Portuguese and Brazilian Portuguese locales
        // return true. changeTime uses this to drop the abbreviated-month flag.
        return "pt".equals(language);
    }

    /**
     * pad或折叠屏横屏分栏
     *
     * @param context 上下文
     * @return 栏数
     */
    public static int getColumnsNumber(Context context) {
        // Column count rules, checked in order: 1 for an unknown size, a narrow window or a small
        // phone; then tablet rules, then fold rules; otherwise 2 only in landscape. Each
        // comparison uses width in pixels.
        double deviceSize = calculateDeviceSize(context);
        // A zero diagonal means the size could not be measured, so the layout falls back to a
        // single column.
        if (deviceSize <= 0) {
            return INT_DEFAULT_VALUE;
        }

        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        // Prefers the real LCD density property and falls back to the nominal one, and finally to
        // 0.
        int realDensity = SystemPropertiesEx.getInt("ro.sf.real_lcd_density", SystemPropertiesEx.getInt("ro.sf.lcd_density", 0));
        // Minimum window width, in dp, for showing two columns. It is raised when the user has
        // enlarged the display size above the panel's real density.
        int widthDp = 600;
        if (realDensity < mConfiguration.densityDpi) {
            // Multiplied before dividing in int arithmetic. With realDensity 480 and densityDpi 560,
            // this gives 600 * 560 = 336000, then 336000 / 480 = 700.
            widthDp = widthDp * mConfiguration.densityDpi / realDensity;
        }
        // Despite its name, this converts the window width from dp to pixels. For example, 800 dp
        // at 320 dpi gives 800 * 320 / 160 = 1600 px. It is then compared against dipToPx of the
        // width limits.
        int smallestWidthDp = mConfiguration.screenWidthDp * mConfiguration.densityDpi / 160;

        // Windows narrower than the scaled 600 dp limit always get one column, in any orientation.
        if (mConfiguration.screenWidthDp < widthDp) { //任意方向宽度小于600一列
            return INT_DEFAULT_VALUE;
        }
        // Phones under 5.5 inches stay single-column even when their dp width passes the check
        // above.
        if (isSmallDeviceSize(context)) { //5.5一列
            return INT_DEFAULT_VALUE;
        }
        // Large tablets can get two columns in either orientation. For example, 1600 px against
        // dipToPx(592) = 1184 px at density 2.0 gives two columns in landscape.
        if (deviceSize >= DEVICE_SIZE_80) { //大平板
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape uses the 592 dp limit and portrait uses the 533 dp limit, each
                // converted to pixels at the current density.
                if (smallestWidthDp >= dipToPx(context, WIDTH_LIMIT_LAND)) {
                    return DOUBLE;
                } else {
                    return INT_DEFAULT_VALUE;
                }
            } else {
                if (smallestWidthDp >= dipToPx(context, WIDTH_LIMIT_PORT)) {
                    return DOUBLE;
                } else {
                    return INT_DEFAULT_VALUE;
                }
            }
        }
        // Unfolded folds of at least 7.71 inches follow the same orientation-specific limits as
        // large tablets.
        if (isValmeBexFullMode() && deviceSize >= DEVICE_SIZE_FOLD) { //折叠屏
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                if (smallestWidthDp >= dipToPx(context, WIDTH_LIMIT_LAND)) {
                    return DOUBLE;
                } else {
                    return INT_DEFAULT_VALUE;
                }
            } else {
                if (smallestWidthDp >= dipToPx(context, WIDTH_LIMIT_PORT)) {
                    return DOUBLE;
                } else {
                    return INT_DEFAULT_VALUE;
                }
            }
        }
        // Every remaining device gets two columns only in landscape with enough width; portrait is
        // always single-column here.
        if (ori == Configuration.ORIENTATION_LANDSCAPE
                && smallestWidthDp >= dipToPx(context, WIDTH_LIMIT_LAND)) {
            return DOUBLE;
        } else {
            return INT_DEFAULT_VALUE;
        }
    }

    /**
     * 判断是否开启SpeechAssistant
     *
     * @param context 上下文
     * @return true 可以使用 false不可以使用
     */
    public static boolean isTalkBackMode(@Nullable Context context) {
        if (context == null) {
            Log.e(TAG, "isTalkBackMode is error");
            return false;
        }
        boolean result = false;
        Object systemService = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
            // Screen-reader mode requires accessibility to be enabled with touch exploration on;
            // other accessibility services alone do not count.
            if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否是三键位导航
     *
     * @param context 上下文
     * @return true 是 false 不是
     */
    public static boolean isThreeGestureNavigation(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        int gesture = Settings.Secure.getInt(context.getContentResolver(), KEY_SECURE_GESTURE_NAVIGATION, 0);
        int navigationBar = Settings.Secure.getInt(context.getContentResolver(), KEY_ENABLE_NAVBAR_DB, 0);
        // Three-key navigation is assumed only when both the gesture-navigation and navbar
        // settings are 0, and a missing key also reads as 0.
        if (gesture == 0 && navigationBar == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 悦己
     *
     * @param context 上下文
     * @return 是否是悦己可流转条件
     */
    public static boolean isYourPhone(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        ClassLoader classLoader = context.getClass().getClassLoader();
        boolean result = false;
        if (classLoader != null) {
            // The manager class is loaded through the context's class loader, and a static
            // no-argument method is invoked on it. The class object passed as the receiver is
            // ignored for static calls.
            try {
                // 通过反射获取悦己连接状态
                Class<?> clz = classLoader.loadClass("com.hihonor.android.pc.HwPCManagerEx");
                // 调用 HwPCManagerEx 对应的方法
                Object state = clz.getMethod("isYourPhoneMode").invoke(clz);
                // Any non-Boolean result, and every reflection failure, leaves the result as
                // false.
                if (state instanceof Boolean) {
                    result = (boolean) state;
                }
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e(TAG, "Class or Method may be not found");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException, Security permission exception");
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Connection State Changed InvocationTargetException");
            } catch (Exception e) {
                Log.e(TAG, "isYourPhone Exception");
            }
        }
        return result;
    }

    /**
     * 判断是否为qcom平台
     *
     * @return true 可以使用 false不可以使用
     */
    public static boolean isQcomPlatform() {
        String platformName = SystemPropertiesEx.get("ro.board.platform", null);
        Log.i(TAG, "current platform is:" + platformName);
        if (TextUtils.isEmpty(platformName)) {
            return false;
        }
        // A platform counts as Qualcomm when the ro.board.platform property starts with one of
        // three fixed prefixes; an empty or missing property is not Qualcomm.
        if (platformName.startsWith("bengal")
                || platformName.startsWith("lahaina")
                || platformName.startsWith("taro")) {
            Log.i(TAG, "current platform is qcom");
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param path 文件全路径
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing file is only logged at debug level, and a failed delete is only logged as a
        // warning, so callers get no signal either way.
        if (file.exists()) {
            if (!file.delete()) {
                Log.warning(TAG, "failed to delete file " + file.getName());
            }
        } else {
            Log.debug(TAG, "file not exist in path");
        }
    }

    /**
     * 判断是否展开竖屏分屏
     *
     * @param activity activity
     * @return true 展开竖屏分屏
     */
    public static boolean isUnfoldVerticalSplitScreen(Activity activity) {
        if (activity == null) {
            Log.i(TAG, "activity is null");
            return false;
        }
        boolean inMultiWindowMode = activity.isInMultiWindowMode();
        // Vertical split means that, on an unfolded fold in multi-window mode, the window's metric
        // width is greater than the screen height that CalendarUtils reports.
        if (isValmeBexFullMode() && inMultiWindowMode && getScreenWidth(activity) > CalendarUtils.getScreenHeight(activity)) {
            Log.i(TAG, "in vertical split screen mode.");
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics reports the app window's display size, not the real panel size, so system
        // bars and multi-window bounds can make it smaller than getRealMetrics would.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 多窗隐藏标题栏，如果需要弹窗，必须调用这里
     *
     * @param context 上下文
     * @param dialog 需要弹出的dialog
     */
    public static void setDialogHideTile(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Title hiding is applied only on phone-sized screens; on larger screens the dialog keeps
        // its title bar untouched.
        if (!isPhoneOrPad(context)) {
            // 仅手机尺寸做适配
            return;
        }
        // The listener runs on every global layout of the dialog's decor view. It stays registered
        // for the lifetime of that view tree and holds the dialog and context.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect r = new Rect();

            // Cached reference to the framework's title panel. It is looked up once the dialog is
            // showing, then reused on later layouts.
            private View titleView = null;

            @Override
            public void onGlobalLayout() {
                // The framework "topPanel" id is resolved by name at runtime. While the dialog is
                // not showing, or the panel does not exist, the listener does nothing.
                if (dialog.isShowing() && titleView == null) {
                    int id = context.getResources().getIdentifier("topPanel",
                            "id", "android");
                    titleView = dialog.findViewById(id);
                }
                if (titleView == null) {
                    return;
                }
                // Outside multi-window mode the title is always shown again, so leaving
                // multi-window restores it.
                if (!isInMultiWindowMode(context)) {
                    titleView.setVisibility(View.VISIBLE);
                    return;
                }
                // The visible frame bottom is compared with the display height. For example, a
                // display 2340 px tall with r.bottom = 1200 hides the title, and r.bottom = 2340
                // shows it.
                window.getDecorView().getWindowVisibleDisplayFrame(r);
                // 判断窗口可见区域大小
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                if (outMetrics.heightPixels > r.bottom) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        };

        // Registration happens once per call, so calling this twice for the same dialog adds two
        // listeners.
        window.getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);

    }

    /*
    获取虚拟按键的高度
     */
    private static int getSoftButtonsBarHeight(@Nullable Activity inputActivity) {
        if (inputActivity == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        inputActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Usable height from getMetrics excludes the navigation bar, while getRealMetrics returns
        // the full panel. For example, 2400 real minus 2270 usable gives a 130 px bar.
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        inputActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 判断软键盘是否显示
     * @param inputActivity The inputActivity
     * @return true 显示 false 不显示
     */
    private static boolean isSoftShowing(@Nullable Activity inputActivity) {
        if (inputActivity == null) {
            return false;
        }
        //获取当前窗口的高度
        int screenHeight = inputActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        inputActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //校正屏幕（窗口）大小
        int usableHeight = rect.bottom;

        // The keyboard is treated as open when the visible bottom plus the navigation bar falls
        // short of the decor height. For example, 1500 + 130 < 2400.
        return getSoftButtonsBarHeight(inputActivity) + usableHeight < screenHeight;
    }

    /**
     * 多窗收起键盘，如果需要收取，必须调用
     *
     * @param inputActivity The inputActivity
     */
    public static void hiddenImm(@Nullable Activity inputActivity) {
        if (inputActivity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) inputActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = inputActivity.getWindow().getCurrentFocus();
        if (view != null) {
            // Unlike hideKeyBoardClearFocus, focus is cleared and the keyboard is hidden only when
            // the height check says the keyboard is showing.
            if (isSoftShowing(inputActivity)) {
                view.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 通过判断时间戳的方法，解决连续按钮事件重复触发的问题
     *
     * @return 是否连续点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Taps less than 400 ms after the last accepted tap are fast clicks. Math.abs also rejects
        // a stamp ahead of the clock, for example after a time change.
        if (Math.abs(time - lastClickTime) < 400) {
            return true;
        }
        // The stamp moves only on accepted clicks. So with an accepted click at 1000, a call at
        // 1300 returns true, and a call at 1450 returns false and moves the stamp to 1450.
        lastClickTime = time;
        return false;
    }

    /**
     * clickVibration
     */
    public static void clickVibration(String effectType) {
        try {
            VibratorEx vibratorEx = new VibratorEx();
            // The effect plays only when the device reports support for that effect type. Devices
            // without the vendor vibrator class throw NoClassDefFoundError, which is caught and
            // logged.
            if (vibratorEx.isSupportHwVibrator(effectType)) {
                vibratorEx.setHwVibrator(effectType);
            }
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "setHnVibrator reflect error: NoClassDefFoundError");
        }
    }

    /**
     * 收起键盘。
     * 如果没有焦点不会收起。
     *
     * @param inputActivity The inputActivity
     */
    public static void hideKeyBoardClearFocus(@Nullable Activity inputActivity) {
        if (inputActivity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) inputActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = inputActivity.getWindow().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            // Focus is cleared before hiding so that the focused view does not ask for the
            // keyboard again; with no focused view nothing happens.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), SHOW_SOFT_FLAG_ZERO);
        }
    }

    /**
     * 收起键盘。
     * 如果没有焦点不会收起。
     *
     * @param context The context
     */
    public static void hideKeyBoardClearFocus(@Nullable WeakReference<Activity> context) {
        Activity activity = context.get();
        // Resolves the weak reference and delegates; an activity that has already been collected
        // resolves to null, which the overload ignores.
        hideKeyBoardClearFocus(activity);
    }

    /**
     * 格式化显示任务时间
     *
     * @param context 上下文
     * @param time 时间戳，为0时使用当前时间
     * @return 格式化后的时间
     */
    public static String changeTime(Context context, long time) {
        if (context == null) {
            return "";
        }
        // Portuguese locales drop FORMAT_ABBREV_MONTH and keep only the no-noon/midnight flag, so
        // months are written in full there.
        int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        if (isPortugueseLanguage()) {
            flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        }

        // Today and tomorrow show the time only. A date in the current year adds the date, and any
        // other date also adds the year.
        if (DateUtils.isToday(time) || isTomorrow(time)) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        } else if (TimeUtils.isCurrentYear(time)) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME;
        }

        // Honours the user's 24-hour setting on every path.
        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        // The flags were chosen from the raw argument. A zero time is therefore judged as the
        // epoch, neither today nor tomorrow, before the current time is formatted with those
        // flags.
        if (time == 0) {
            return TimeUtils.formatDateTime(context, System.currentTimeMillis(), flags);
        }
        return TimeUtils.formatDateTime(context, time, flags);
    }

    /**
     * 根据时间判断是否为明天
     *
     * @param when long
     * @return 判断是否为明天
     */
    public static boolean isTomorrow(long when) {
        Date date;
        // Non-positive input is replaced by now, and now is never tomorrow, so 0 gives false.
        if (when > 0) {
            date = new Date(when);
        } else {
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Date nowDate = new Date();
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(nowDate);
        // Adding one day through Calendar rolls the year over. For example, a "now" of Dec 31
        // makes Jan 1 of the next year count as tomorrow.
        calNow.add(Calendar.DAY_OF_YEAR, 1);

        // Year and day-of-year are both compared, so the same calendar day in another year does
        // not match.
        if (cal.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context The context
     * @param defaultWidth 默认宽带
     */
    public static int getScreenWith(Context context, final int defaultWidth) {
        if (context == null) {
            return defaultWidth;
        } else {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // defaultWidth is returned only for a null context; otherwise the display's width is
            // read from the window manager.
            return manager.getDefaultDisplay().getWidth();
        }
    }

    /**
     * 设置视图是否可见
     *
     * @param view view
     * @param visibility 可见的类型
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 获取资源值
     *
     * @param context context
     * @param attrId attrId
     * @return int
     */
    public static int getSystemColorId(Context context, int attrId) {
        if (context == null) {
            return 0;
        }
        int[] attrsArray = { attrId };
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrsArray);
        // Despite the name, this returns the resolved color value of the theme attribute, not a
        // resource id. It returns 0 when the attribute is undefined.
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    /**
     * 获取将"-"替换为"$"的uuid字符串
     *
     * @return uuid
     */
    public static String getUniqueAttachmentPrefix() {
        UUID uuid = UUID.randomUUID();
        // A random UUID with every "-" replaced by "$", which gives 36 characters without hyphens.
        return uuid.toString().replace("-", "$");
    }

    /**
     * 触屏位置是否在View范围
     *
     * @param view view
     * @param x 横坐标
     * @param y 竖坐标
     * @param offset 偏移
     * @param height 高度
     */
    public static boolean isTouchPointInView(View view, int x, int y, int[] offset, int height) {
        if (view == null) {
            return false;
        }
        // The horizontal hit area needs both a left and a right padding, so a shorter array
        // rejects the touch.
        if (offset.length < CHECK_BOX_LENGTH) {
            return false;
        }
        boolean result = false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The hit box is widened sideways by the offsets and made `height` tall, centred on the
        // view. For example, a view at (100, 500) sized 40×40 with height 80 and offsets [10, 20]
        // gives left 90, top 480, right 160 and bottom 560.
        int left = location[0] - offset[0];
        int top = location[1] - ((height - view.getMeasuredHeight()) / HALF_HEIGHT);
        int right = location[0] + view.getMeasuredWidth() + offset[1];
        int bottom = top + height;
        // Edges count as inside. The touch must fall in the vertical band first, and then in the
        // horizontal range.
        if (y >= top && y <= bottom) {
            result = true;
        }
        if (result && x >= left && x <= right) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 设置备忘录list选中样式
     *
     * @param componentDayOfWeek 对象
     * @param colorIdBg 背景色
     * @param colorIdRing 变化色
     */
    public static void setCheckBoxDrawable(HwCheckBox componentDayOfWeek, int colorIdBg, int colorIdRing) {
        // The checkbox's button drawable is cast to LayerDrawable, and the layers are found by the
        // circle_bg and uncheck_ring ids. A missing layer is skipped.
        LayerDrawable ld = (LayerDrawable) componentDayOfWeek.getButtonDrawable();
        Drawable backDrawable = ld.findDrawableByLayerId(R.id.circle_bg);
        Drawable drawable = ld.findDrawableByLayerId(R.id.uncheck_ring);
        if (backDrawable != null) {
            backDrawable.setTint(colorIdBg);
        }
        if (drawable != null) {
            drawable.setTint(colorIdRing);
        }
    }

    /**
     * 初始化为左右穿透模式
     *
     * @param window Window
     */
    public static void initCutoutMode(@Nullable Window window, Activity activity) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            // Content extends into the short-edge cutout when HwCutoutUtil reports that cutout
            // display is enabled, and uses the default mode otherwise.
            lp.layoutInDisplayCutoutMode = HwCutoutUtil.getDisplayCutoutStatus(window.getContext())
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // Free-form windows always use the default cutout mode, whatever the check above
            // decided.
            if (isInFreeFormMode(activity)) {
                // 自由多窗模式下，禁用穿透
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            // The edited attributes take effect only when they are written back with
            // setAttributes.
            window.setAttributes(lp);
        }
    }

    /**
     * 判断 activity 是否在在自由悬浮窗模式
     *
     * @param activity 需要处理的activity
     */
    public static boolean isInFreeFormMode(@Nullable Activity activity) {
        if (activity == null) {
            Log.i(TAG, "isInFreeFormMode : activity is null, return false");
            return false;
        }
        // 102为自由悬浮窗模式
        return MultiWindowReflectionInternal.getInstance().isMultiWindow(activity) == 102;
    }

    /**
     * 解码指定资源为位图
     *
     * @param res   资源对象
     * @param id    资源 ID
     * @return 位图对象
     */
    public static Bitmap decodeResource(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding prefers the sRGB color space, so wide-gamut resources are converted rather than
        // kept in a wider color space.
        adaptWideColor(options);
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * 设置位图选项的色彩空间
     *
     * @param opts 位图选项
     */
    public static void adaptWideColor(BitmapFactory.Options opts) {
        if (opts == null) {
            return;
        }
        // Sets the preferred color space for any options object passed in; decodeResource depends
        // on this before it decodes.
        opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * 获取RecurrenceId
     *
     * @param spinnerPosition 下拉位置
     * @param task EntityTask
     * @param settingWeekStartDay 当前设置的周开始时间
     * @param recurrence EventRecurrence
     * @param context Context
     * @return recurrence
     */
    public static EventRecurrence updateRecurrenceRule(int spinnerPosition, EntityTask task,
                                       int settingWeekStartDay, EventRecurrence recurrence, Context context) {
        EventRecurrence newR = new EventRecurrence();
        // timeType is reset to 0 for every position; only the lunar-yearly case sets it back to 1.
        task.timeType = 0;
        switch (spinnerPosition) {
            // Position 0 means no repeat: the task's rrule is cleared and an empty recurrence is
            // returned, without setting wkst.
            case 0:
                task.rrule = null;
                return newR;
            // Position 9 returns the caller's recurrence unchanged and leaves task.rrule as it
            // was.
            case 9:
                return recurrence;
            case 1:
                newR.freq = EventRecurrence.DAILY;
                break;
            // Weekly repeats fall on the weekday of the due date. For example, a Wednesday due
            // date gives byday [WE] with bydayNum 0, which means every Wednesday.
            case 4:
                newR.freq = EventRecurrence.WEEKLY;
                int[] weekDays = new int[1];
                CustTime time = new CustTime(Utils.getTimeZone(context, null));
                time.set(task.dueDate);
                // timeDay2Day converts the time-style weekday index into the EventRecurrence day
                // constant.
                weekDays[0] = EventRecurrence.timeDay2Day(time.getWeekDay());
                int[] weekDaysNum = new int[] { 0 };
                newR.byday = weekDays;
                newR.bydayNum = weekDaysNum;
                newR.bydayCount = 1;
                break;
            // Monthly repeats fall on the due date's day of month. For example, a due date on the
            // 31st gives bymonthday [31].
            case 7:
                newR.freq = EventRecurrence.MONTHLY;
                newR.bydayCount = 0;
                newR.bymonthdayCount = 1;
                int[] monthDays = new int[1];
                CustTime timeMonth = new CustTime(Utils.getTimeZone(context, null));
                timeMonth.set(task.dueDate);
                monthDays[0] = timeMonth.getMonthDay();
                newR.bymonthday = monthDays;
                break;
            case 8:
                initEventRecurrenceYear(task, newR, context);
                break;
            // The lunar yearly rule stores lunar month and day numbers, and timeType 1 is set so
            // the task is marked as using that rule.
            case 11:
                initEventRecurrenceLunarYear(task, context, newR);
                task.timeType = 1;
                break;
            default:
                Log.i(TAG, "updateRecurrenceRule : no such case!");
                break;
        }
        // The week-start day from settings is converted from a Calendar constant. The rule is then
        // serialised into task.rrule, so the task and the returned object agree.
        newR.wkst = EventRecurrence.calendarDay2Day(settingWeekStartDay);
        task.rrule = newR.toString();
        return newR;
    }

    /**
     * 公历每年
     *
     * @param task EntityTask
     * @param recurrence EventRecurrence
     * @param context Context
     */
    private static void initEventRecurrenceYear(EntityTask task, EventRecurrence recurrence, Context context) {
        recurrence.freq = EventRecurrence.YEARLY;
        int[] monthDays = new int[1];
        int[] monthMonth = new int[1];
        CustTime timeYear = new CustTime(Utils.getTimeZone(context, null));
        timeYear.set(task.dueDate);
        monthDays[0] = timeYear.getMonthDay();
        // getMonth() is zero-based here, and +1 gives the 1–12 value that BYMONTH expects. For
        // example, a due date of March 15 gives bymonth [3] and bymonthday [15].
        monthMonth[0] = timeYear.getMonth() + 1;
        recurrence.interval = 1;
        recurrence.bymonthCount = 1;
        recurrence.bymonth = monthMonth;
        recurrence.bymonthday = monthDays;
        recurrence.bymonthdayCount = 1;
        recurrence.freq = EventRecurrence.YEARLY;
    }

    /**
     * 农历每年
     *
     * @param task EntityTask
     * @param recurrence EventRecurrence
     * @param context Context
     */
    private static void initEventRecurrenceLunarYear(EntityTask task, Context context, EventRecurrence recurrence) {
        recurrence.freq = EventRecurrence.YEARLY;
        CustTime time = new CustTime(Utils.getTimeZone(context, null));
        time.set(task.dueDate);
        int[] monthDays = new int[1];
        int[] monthMonth = new int[1];
        // The Gregorian due date is converted with LunarCalendar, and its lunar month and day go
        // into bymonth and bymonthday in place of the Gregorian values.
        LunarCalendar lunarCalendarOne = new LunarCalendar(context);
        lunarCalendarOne.setLunarDate(time.getYear(), time.getMonth() + 1,
                time.getMonthDay());
        monthDays[0] = lunarCalendarOne.getLunarDayNum();
        monthMonth[0] = lunarCalendarOne.getLunarMonthNum();
        recurrence.interval = 1;
        recurrence.bymonthCount = 1;
        recurrence.bymonth = monthMonth;
        recurrence.bymonthday = monthDays;
        recurrence.bymonthdayCount = 1;
        recurrence.freq = EventRecurrence.YEARLY;
    }

    /**
     * 检查缓存目录空间是否足够
     *
     * @param context Context
     */
    public static boolean isStorageEnoughInCache(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        File fileDir = context.getCacheDir();
        StatFs statFs = null;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat; that case is
            // reported as not enough space.
            statFs = new StatFs(fileDir.getPath());
        } catch (IllegalArgumentException e) {
            return false;
        }
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getAvailableBlocksLong();
        // The available bytes are blocks times block size. For example, 30,000 blocks × 4096 =
        // 122,880,000 bytes, which passes the 104,857,600 floor.
        long remainInBytes = blockCount * blockSize;
        return remainInBytes >= MIN_STORAGE;
    }

    /**
     * 文件是否存在
     *
     * @param filePath String
     * @return true 存在 false 不存在
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 获取任务附件根目录，不存在时创建
     *
     * @param context 上下文
     * @param taskUuid 任务UUID
     * @return 文件路径
     */
    @NonNull
    public static File getTaskAttachRootDir(Context context, String taskUuid) {
        // Only the last level is created, with mkdir. The parent, dataDir/tasks, is created by
        // getAttachFileDir first, and a failed mkdir is not reported.
        File result = new File(getAttachFileDir(context) + "/" + taskUuid);
        if (!result.exists()) {
            result.mkdir();
        }
        return result;
    }

    /**
     * 以taskUuid为key值获取用户对应输入的剩余可用大小
     *
     * @param context 上下文
     * @param taskUuid 任务uuid
     * @return 剩余可用大小
     */
    public static long getTotalLengthByTaskUuid(Context context, String taskUuid) {
        long archiveLeg = TaskUtils.BIG_LENG;
        // Each task has a budget of BIG_LENG = 524,288,000 bytes (500 MiB). The folder is created
        // if it is absent.
        File taskRootFile = getAttachRootDir(context, taskUuid);
        if (!taskRootFile.exists()) {
            return archiveLeg;
        }
        if (!taskRootFile.isDirectory()) {
            return archiveLeg;
        }
        File[] files = taskRootFile.listFiles();
        if (files != null && files.length > 0) {
            long totalLength = 0;
            for (File to : files) {
                // Only direct children are counted, and merged recordings (record_merge_ prefix)
                // are excluded from the total.
                if (to == null || to.getName().startsWith(RECORD_MERGE_PREFIX)) {
                    // 合并文件不计算
                    Log.w(TAG, "getTotalLengthByNoteUuid record merged file, skip length:");
                    continue;
                }
                totalLength += to.length();
            }
            // The result is the budget minus the counted sizes. For example, files of 10,485,760
            // and 5,242,880 bytes leave 508,559,360. The result goes negative once the files
            // exceed the budget.
            archiveLeg -= totalLength;
        }
        return archiveLeg;
    }

    /**
     * 获取uuid对应的文件路径
     *
     * @param context 上下文
     * @param taskUuid 任务UUID
     * @return 文件路径
     */
    @NonNull
    public static File getAttachRootDir(Context context, String taskUuid) {
        File result = new File(getAttachFileDir(context) + "/" + taskUuid);
        if (!result.exists()) {
            result.mkdir();
        }
        return result;
    }

    /**
     * dataDir/tasks/
     *
     * @param context 上下文
     * @return 任务目录
     */
    @NonNull
    public static File getAttachFileDir(Context context) {
        // The directory is made before its File is built, so callers that append a task UUID and
        // call mkdir have an existing parent.
        ensureAttachFileDirExists(context);
        String imageDirPath = getCurrentStoragePath(context);
        return new File(imageDirPath, ATTACH_FILE_SUBDIR);
    }

    /**
     * 确保附件目录存在
     *
     * @param context The context
     */
    private static void ensureAttachFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imageDirPath = getCurrentStoragePath(context);
        final File imageDir = new File(imageDirPath, ATTACH_FILE_SUBDIR);
        if (!imageDir.exists()) {
            // mkdirs creates any missing parent folders; failures are only logged, so later file
            // writes are where a problem would surface.
            if (!imageDir.mkdirs()) {
                Log.i(TAG, "mk image dir failed");
            }
        }

        // Builds dataDir/tasks directly from the application info and creates it with mkdirs when
        // absent.
        final File thumbImgDir = new File(context.getApplicationInfo().dataDir, ATTACH_FILE_SUBDIR);
        if (!thumbImgDir.exists() && !thumbImgDir.mkdirs()) {
            Log.i(TAG, "make THUMB_IMAGE_FILE_DIR failed");
        }
    }

    /**
     * 获取当前文件存储位置
     *
     * @param context 上下文
     * @return 应用数据目录
     */
    public static String getCurrentStoragePath(Context context) {
        if (context == null) {
            return "";
        }
        // Attachments always live in the app's private data directory; a null context yields an
        // empty path.
        return context.getApplicationInfo().dataDir;
    }

    /**
     * 判断是否在接听电话
     *
     * @param context The context
     * @return 是否
     */
    public static boolean isTelephonyCalling(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return false;
        }
        // Off-hook (a call in progress) or ringing both count as calling; idle does not.
        return telManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                || telManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * milliseconds to m:s
     *
     * @param millis millis
     * @return m：s
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC makes the millisecond value read as a duration, not a wall-clock time. Hours are not
        // printed, so 3,725,000 ms (1 h 2 min 5 s) shows as "02:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date recordTotalTime = new Date(millis);
        return format.format(recordTotalTime);
    }

    /**
     * 设置无障碍播放字符串。
     *
     * @param view The view
     * @param time 时间叠加上分秒。
     */
    public static void setContentDescription(Context context, View view, long time) {
        if (view != null) {
            String talkBackString = talkBackString(context, time);
            view.setContentDescription(talkBackString);
        }
    }


    private static String talkBackString(Context context, long time) {
        if (context == null) {
            return "";
        }
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes and seconds are taken from the same UTC-formatted value, so they match
        // formatTime. For example, 65,000 ms gives 1 minute and 5 seconds.
        int minuteCount = parseInt(minuteFormat.format(new Date(time)));
        String minutes = context.getResources().getQuantityString(R.plurals.reminder_minutes, minuteCount,
                minuteCount);

        SimpleDateFormat secondFormat = new SimpleDateFormat("ss", Locale.getDefault());
        secondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        int secondCount = parseInt(secondFormat.format(new Date(time)));
        String seconds = context.getResources().getQuantityString(R.plurals.content_description_second, secondCount,
                secondCount);
        // A zero part is left out: 5,000 ms reads as seconds only, and 60,000 ms as minutes only.
        // 0 ms falls into the seconds-only branch with a count of 0.
        if (minuteCount == 0) {
            return seconds;
        }
        if (secondCount == 0) {
            return minutes;
        }
        // When both parts are non-zero, they are joined through the date_DST string template.
        return context.getString(R.string.date_DST, minutes, seconds);
    }

    /**
     * 创建捕获布局越界异常的LinearLayoutManager
     *
     * @param context 上下文
     * @return LinearLayoutManager
     */
    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        if (context == null) {
            // Without a context the manager is built on the application context and does not catch
            // layout exceptions.
            return new LinearLayoutManager(Utils.getAppContext());
        }
        // Anonymous subclass that logs and swallows IndexOutOfBoundsException thrown during child
        // layout, so an adapter that disagrees with the RecyclerView does not crash the app.
        return new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "createLinearLayoutManager crash in recyclerView");
                }
            }
        };
    }

    /**
     * 使用Hn主题包装context
     *
     * @param context 上下文
     * @return Context
     */
    public static Context wrapperHnThemeContext(Context context) {
        // A null context is returned as is. Otherwise the context is wrapped in a
        // ContextThemeWrapper using a fixed theme resource id.
        if (context == null) {
            return context;
        }
        // get the hnthemes first to Context
        return new ContextThemeWrapper(context, 33947656);
    }

    /**
     * 设置flagHnSystemui属性
     *
     * @param intent Intent
     * @param flag   int
     */
    public static void addHnFlags(Intent intent, int flag) {
        if (intent == null) {
            return;
        }
        try {
            // Intent.addHwFlags(int) is looked up and called by reflection. When the method does
            // not exist on the device, the exception is caught and the intent is left unchanged.
            Class<?> clz = Class.forName("android.content.Intent");
            if (clz != null) {
                Method addHwFlags = clz.getMethod("addHwFlags", int.class);
                addHwFlags.invoke(intent, flag);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | IllegalArgumentException e) {
            android.util.Log.e(TAG, "catch exception in addHnFlags");
        }
    }

    /**
     * 获取应用级别的sharedPreference
     *
     * @param context     :上下文，为空时返回null
     * @param defaultPref :所用的SharedPreference的名字
     * @return :SharedPreference
     */
    public static SharedPreferences getSafeSharedPreferences(@Nullable Context context, String defaultPref) {
        if (context == null || TextUtils.isEmpty(defaultPref)) {
            android.util.Log.e(TAG, "context is null or parameter error.");
            return null;
        }
        // The passed context is only checked for null; the preferences always come from the
        // application context, so they do not hold onto an activity.
        Context mContext = Utils.getAppContext();
        if (mContext == null) {
            android.util.Log.e(TAG, "getCurrentContext is null.");
            return null;
        }
        // MODE_PRIVATE keeps the preference file readable only by this app.
        return mContext.getSharedPreferences(defaultPref, Context.MODE_PRIVATE);
    }

    /**
     * 判断当前是否是深色主题
     *
     * @param context 上下文
     * @return 当前是否是黑色主题
     */
    public static boolean isCurrentBlackThemes(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources() == null) {
            return false;
        }
        // Two theme colors are resolved under the current configuration, and the result is true
        // exactly when they differ.
        return context.getResources().getColor(R.color.share_image_pic_bg)
                != context.getResources().getColor(R.color.share_card_color);
    }

    /**
     * 获取当前壁纸
     *
     * @param context 上下文
     * @return 壁纸图
     */
    public static Bitmap getWallpaper(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (wm == null) {
            return null;
        }
        Drawable drawable = wm.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The wallpaper drawable is cast to BitmapDrawable and its bitmap is returned directly.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 构造db selection，形如 column IN ('a','b' )
     *
     * @param columnId String
     * @param list     List<String>
     * @return StringBuilder
     */
    public static StringBuilder buildDBSelection(String columnId, List<String> list, int fromIndex, int toIndex) {
        StringBuilder dbSelection = new StringBuilder();
        // Builds "column IN ('a','b' ) " over the half-open range [fromIndex, toIndex). An empty
        // column, an empty list or an empty range returns an empty builder.
        String column = columnId;
        // 1.0 判断columnId
        if (TextUtils.isEmpty(columnId)) {
            return dbSelection;
        }
        // 2.0 判断参数列表
        if (list == null || list.size() <= 0) {
            return dbSelection;
        }
        // 3.0 判断开始去取的位置
        if (fromIndex == toIndex) {
            return dbSelection;
        }
        // 4.0 构造数据库selection
        dbSelection.append(column).append(" IN (");
        // For example, list ["a", "b", "c"] with from 0 and to 2 appends 'a', and 'b', each
        // followed by a comma. Empty ids are skipped.
        for (int index = fromIndex; index < toIndex; index++) {
            String id = list.get(index);
            if (!TextUtils.isEmpty(id)) {
                // 转义后带引号的值
                dbSelection.append(DatabaseUtils.sqlEscapeString(id)).append(",");
            }
        }
        // Deletes the final character, which is the trailing comma after the last appended value,
        // and then closes the list.
        dbSelection.delete(dbSelection.length() - 1, dbSelection.length());
        dbSelection.append(" ) ");
        return dbSelection;
    }

    /**
     * 获取全天事项对应的毫秒值（UTC 8点）
     *
     * @param custTime The custTime
     * @return 毫秒值，custTime为空时返回-1
     */
    public static long getAllDayMillis(CustTime custTime) {
        if (custTime == null) {
            return -1;
        }
        AdjustTimeUtils adjustTimeUtils = new AdjustTimeUtils();
        // Copies the day, month and year from custTime and pins the time to 08:00:00.000 UTC on
        // that date; the result is that instant in epoch milliseconds.
        adjustTimeUtils.set(custTime.getMonthDay(), custTime.getMonth(), custTime.getYear());
        adjustTimeUtils.setTimeZone("UTC");
        adjustTimeUtils.setHour(8);
        adjustTimeUtils.setMinute(0);
        adjustTimeUtils.setSecond(0);
        adjustTimeUtils.setSecondMillis(0);
        return adjustTimeUtils.getTimeInMillis();
    }

    /**
     * 更新标题重要性
     *
     * @param isImportance          是否是重要
     * @param isFinish              完成
     * @param content               The content
     * @return 更新标题重要性样式
     */
    public static SpannableStringBuilder updateTitleImportant(boolean isImportance, boolean isFinish, String content) {
        Context context = Utils.getAppContext();

        // Convenience overload that uses a 16dp importance icon and passes true for isLastSpace.
        int span = context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        return updateTitleImportant(isImportance, isFinish, content, span, true);
    }

    /**
     * 更新标题重要性
     *
     * @param isImportance          是否是重要
     * @param isFinish              完成
     * @param content               The content
     * @param span                  重要图标大小
     * @param isLastSpace           是否有最后一个空格
     * @return 更新标题重要性样式
     */
    public static SpannableStringBuilder updateTitleImportant(boolean isImportance, boolean isFinish, String content, int span, boolean isLastSpace) {
        Context context = Utils.getAppContext();
        SpannableStringBuilder titleSpan = new SpannableStringBuilder();
        // The title text is prepared by matchString before styling; everything below works on that
        // result, not on the raw content.
        String title = com.hihonor.calendar.common.Utils.matchString(content, 0, isLastSpace);
        if (isImportance) {
            Drawable drawable = context.getDrawable(R.drawable.ic_notepad_importance);
            // A placeholder "+" and a space are appended, and the centred image span then covers
            // index 0–1, so the "+" is drawn as the importance icon followed by a gap.
            titleSpan.append("+");
            drawable.setBounds(0, 0, span, span);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            titleSpan.append(" ");
            titleSpan.setSpan(imageSpan, 0, 1,
                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder contentSpan = new SpannableStringBuilder(title);
            if (isFinish) {
                // Finished titles are struck through on the content and again across the whole
                // builder, so the line also spans the icon and gap.
                contentSpan.setSpan(new StrikethroughSpan(), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleSpan.append(contentSpan);
                StrikethroughSpan span1 = new StrikethroughSpan();
                titleSpan.setSpan(span1, 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                titleSpan.append(contentSpan);
                // A RelativeSizeSpan of 1 keeps the size unchanged. It gives unfinished titles a
                // full-length span in place of the strikethrough.
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1);
                titleSpan.setSpan(sizeSpan, 0, titleSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return titleSpan;
    }

    /**
     * Source-retained IntDef, so lint checks card-size arguments against these values and the
     * annotation is not kept at runtime.
     */
    @IntDef({CardPoint.SMALL_TODO, CardPoint.MID_TODO,
            CardPoint.BIG_TODO, CardPoint.VOICE_TODO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardPoint {
        /**
         * 小桌面
         */
        int SMALL_TODO = 2;
        /**
         * 中桌面卡片
         */
        int MID_TODO = 4;
        /**
         * 大桌面卡片
         */
        int BIG_TODO = 6;

        /**
         * 语音事项卡片
         */
        int VOICE_TODO = 8;
    }

    /**
     * The interface Card type
     */
    @StringDef({CardType.CARD_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
        /**
         * 事项来源
         */
        String CARD_TYPE = "detail_come_from";
    }

    /**
     * TaskRecentRemoveUtils
     *
     */
    public static class TaskRecentRemoveUtils {
        /**
         * The constant ONE_DAY
         */
        private static final int ONE_DAY = 24;
        /**
         * Unit constants for turning milliseconds into hours: 1000 ms per second and 60 seconds
         * per minute and per hour. ONE_DAY is 24 hours.
         */
        private static final int ONE_MINUTE_SECOND = 60;
        private static final int ONE_MINUTE_MILL = 1000;
        private static final int INDEX_OF_DELETE_TIME_HOURS = 1;
        private static final int INDEX_OF_DELETE_TIME_DAYS = 0;
        private static final String DATA_FORMAT = "%d";
        private static final int ORIGIN_INT_LENGTH = 2;
        /**
         * 最近删除需要共享的常量数值
         */
        private static final long REMAIN_TIME = 30;

        /**
         * Returns {days, hours} left of the 30-day window. For example, 50.5 elapsed hours
         * truncate to 50, and 720 − 50 = 670 hours gives {27, 22}.
         */
        private static int[] getRemainTimes(long deleteTime) {
            int[] deleteTimes = new int[ORIGIN_INT_LENGTH];
            long nowTime = System.currentTimeMillis() - deleteTime;
            if (nowTime >= 0) {
                // Elapsed time is truncated to whole hours. After more than 30 days the result
                // goes negative, and the tips method then shows zero days and no hours.
                long hour = REMAIN_TIME * ONE_DAY - nowTime / ONE_MINUTE_MILL / ONE_MINUTE_SECOND / ONE_MINUTE_SECOND;
                deleteTimes[INDEX_OF_DELETE_TIME_DAYS] = (int) (hour / ONE_DAY);
                deleteTimes[INDEX_OF_DELETE_TIME_HOURS] = (int) (hour % ONE_DAY);
            } else {
                // A deletion time in the future is treated as freshly deleted, leaving the full 30
                // days.
                deleteTimes[INDEX_OF_DELETE_TIME_DAYS] = (int) REMAIN_TIME;
                deleteTimes[INDEX_OF_DELETE_TIME_HOURS] = 0;
            }
            return deleteTimes;
        }

        /**
         *
         *
         * @return 最近删除默认列表的提醒
         */
        public static String getTaskListRecentTimeTipsText() {
            Context context = Utils.getAppContext();
            if (context == null || context.getResources() == null) {
                return "";
            }
            // The constant 30 is formatted with the default locale, so the digits follow locale
            // formatting before they go into the list tip string.
            return context.getResources().getString(R.string.task_recent_deleted_list_tips,
                    String.format(Locale.getDefault(), DATA_FORMAT, REMAIN_TIME));
        }

        /**
         * @param context    上下文
         * @param deleteTime 删除时间
         * @return 获取当前Task最近删除在列表的提示信息
         */
        public static String getRecentDeleteTimeTipsText(Context context, long deleteTime) {
            if (context == null || context.getResources() == null) {
                return "";
            }
            Resources resources = context.getResources();
            // The day text always comes from the day plurals, with 0 used for any non-positive
            // count. The hour text is added only when the hour count is positive.
            int[] remainTimes = getRemainTimes(deleteTime);
            String day = "";
            int dayCount = remainTimes[INDEX_OF_DELETE_TIME_DAYS];
            if (dayCount > 0) {
                day = resources.getQuantityString(R.plurals.remain_time_day, dayCount, dayCount);
            } else {
                day = resources.getQuantityString(R.plurals.remain_time_day, 0, 0);
            }

            int hourCount = remainTimes[INDEX_OF_DELETE_TIME_HOURS];
            String hour = "";
            if (hourCount > 0) {
                hour = resources.getQuantityString(R.plurals.remain_time_hour, hourCount, hourCount);
            }
            // The two-part template is the default, and the one-part template replaces it whenever
            // exactly one part, or neither part, has text.
            String tips = resources.getString(R.string.task_recent_deleted_tips_two, day, hour);
            if (TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
                tips = resources.getString(R.string.task_recent_deleted_tips_one, hour);
            }
            if (!TextUtils.isEmpty(day) && TextUtils.isEmpty(hour)) {
                tips = resources.getString(R.string.task_recent_deleted_tips_one, day);
            }
            if (TextUtils.isEmpty(day) && TextUtils.isEmpty(hour)) {
                tips = resources.getString(R.string.task_recent_deleted_tips_one, day);
            }
            return tips;
        }

        /**
         * 从最近删除恢复提醒
         *
         * @param context    上下文
         * @param restoreAll true 全部恢复，false 单个恢复
         * @param count      恢复的个数
         */
        public static void showToast(Context context, boolean restoreAll, int count) {
            if (context == null) {
                return;
            }
            String multiTips;
            // Single-task wording is the default, used for every count of 1 or less whatever
            // restoreAll says.
            String tips = String.format(context.getResources().getString(R.string.toast_recently_restore_task_single));
            if (restoreAll) {
                // A full restore of more than one task uses the "all" message, which carries no
                // count.
                if (count > 1) {
                    tips = String.format(context.getResources().getString(R.string.toast_recently_restore_task_all));
                }
            } else {
                // A partial restore of several tasks inserts the plural-formatted count into the
                // multi message.
                if (count > 1) {
                    String per = context.getResources().getQuantityString(R.plurals.dialog_task_multi_format, count, count);
                    multiTips = context.getResources().getString(R.string.toast_recently_restore_task_multi, per);
                    tips = multiTips;
                }
            }
            ToastUtils.showToast(tips);
        }
    }
}
