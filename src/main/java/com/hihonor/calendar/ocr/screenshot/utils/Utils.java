package com.hihonor.calendar.ocr.screenshot.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Utility class for global data
 */
public class Utils {
    /**
     * 获取意图的具体值的key：截取的图片
     */
    public static final String SCREENSHOT_BITMAP = "com.qeexo.syswideactions.screenshot.bitmap";
    /**
     * 获取意图的具体值的key:点触截图的应用包名
     */
    public static final String SCREENSHOT_PACKAGE_NAME = "com.qeexo.syswideactions.screenshot.packagename";
    /**
     * 判断手势的作用action
     */
    public static final String GESTURE_NAME = "com.qeexo.syswideactions.gesture";
    /**
     * 获取意图的具体值的key:手势路径
     */
    public static final String GESTURE_PATH = "path_from_smart_short";
    public static final String GESTURE_IMAGE_URI = "gesture_image_uri_from_smart_short";

    public static final String CROP_RECT = "crop_rect_from_smart_shot";
    public static final String CROP_MODE = "crop_mode_from_smart_shot";

    public static final int RECEIVER_EXPORTED = 2;

    public static final String STARTFROM_PARTIALSCREENSHOT = "SystemUI:ShotSelectDialog:partialScreenshot";
    public static final String PACKAGE_SYSTEMUI_SCREENSHOT = "com.android.systemui:screenshot";
    /**
     * 标识屏幕面积
     */
    private static int sWidthPixels;
    private static int sHeightPixels;
    /**
     * Stays at -1 until initialize() runs, so dpToPixel(10f) called before that returns -10f.
     */
    private static float sPixelDensity = -1f;
    /**
     * Check whether the device has a notch
     */
    public static final boolean IS_NOTCH_PROP = !"".equals(SystemPropertiesEx.get("msc.config.notch_size", ""));
    public static final String CROP_MODE_PREFERENCE = "crop_mode";
    /**
     * check pad
     */
    private static final boolean ISPAD = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    /**
     * check if device located in China
     */
    private static final boolean IS_CHINA = "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    /**
     * smartshot包名
     */
    public static final String PACKAGE_HWSMARTSHOT = "com.hihonor.smartshot";
    private static final String TAG = "Utils";
    /**
     * 名词SMARTSHOT_GUIDE_RECOMMEND
     */
    private static final String SMARTSHOT_GUIDE_RECOMMEND = "smartshot_guide_recommend";
    /**
     * editor
     */
    private static final String EDITOR_SHARED_PERFS = "editor_preferences";
    /**
     * This tolerance is below float spacing for magnitudes of 1 and above, where nearby values are
     * 1.19e-7 apart. equalSame is therefore effectively exact there.
     */
    private static final float EQUALS_FLOAT_MAX_DIFFERENCE = 0.0000001F;
    /**
     * 0.045
     */
    private static final float EQUALS_NOTCH_MAX_DIFFERENCE = 0.045f;
    /**
     * -1
     */
    private static final float INIT_DENSITY = -1f;
    /**
     * HwGestureAction包名
     */
    public static final String PACKAGE_GESTURE = "com.hihonor.featurelayer.systemservicefeature.HwGestureAction";
    /**
     * HnMultiScreenShot包名
     */
    public static final String PACKAGE_HWMULTISCREENSHOT = "com.hihonor.HnMultiScreenShot";

    /**
     * Written only by the static block below and left false if that block fails.
     */
    private static boolean sIsTahitiProduct = false;
    /**
     * Both the fold state and the display mode must equal this value for isTahittFoldable() to
     * return true.
     */
    private static final int TAHITI_FULL_STATE = 1;

    static {
        // Class.forName throws rather than returning null. Reaching the isFoldable() call
        // therefore means the class is present.
        try {
            if (Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx") != null) {
                sIsTahitiProduct = HwFoldScreenManagerEx.isFoldable();
            }
            Log.info(TAG, "Is tahiti product:" + sIsTahitiProduct);
        } catch (ClassNotFoundException exception) {
            Log.error(TAG, "HwFoldScreenManagerEx ClassNotFoundException:");
        } catch (Exception exception) {
            // Any failure is only logged, so class initialization never fails because of this
            // block.
            Log.error(TAG, "HwFoldScreenManagerEx Exception:" + exception.getClass());
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private Utils() {
    }

    /**
     * Initialize screen density and size
     *
     * @param context should be used to get screen params
     */
    public static void initialize(Context context) {
        // A null context leaves earlier values in place: zero sizes and density -1 if initialize()
        // has never succeeded.
        if (context == null) {
            Log.info(TAG, "initialize with invalid context.");
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        // If the service is not a WindowManager, the freshly constructed metrics are stored
        // unchanged.
        if (windowManager instanceof WindowManager) {
            Display defaultDisplay = ((WindowManager) windowManager).getDefaultDisplay();
            // Real metrics give the full display size, with no system decorations subtracted.
            defaultDisplay.getRealMetrics(metrics);
        }

        sPixelDensity = metrics.density;
        // Normalizes to portrait, so height is always the longer side. A 2400x1080 landscape
        // reading is stored as height 2400, width 1080.
        if (metrics.heightPixels > metrics.widthPixels) {
            sHeightPixels = metrics.heightPixels;
            sWidthPixels = metrics.widthPixels;
        } else {
            sHeightPixels = metrics.widthPixels;
            sWidthPixels = metrics.heightPixels;
        }
    }

    /**
     * round down to the closest power-of-two similar to
     * {@link Integer#highestOneBit(int)}
     *
     * @param number input number
     * @return power of 2
     */
    public static int prevPowerOf2(int number) {
        // Zero and negatives map to 0. Without this check, highestOneBit(-5) would return
        // Integer.MIN_VALUE. Examples: 100 gives 64, and 64 stays 64.
        if (number <= 0) {
            return 0;
        }
        return Integer.highestOneBit(number);
    }

    /**
     * Check if float value equals to 0
     *
     * @param floatValue value of float
     * @return true - the value is 0,other not
     */
    public static boolean isNil(float floatValue) {
        return equalSame(floatValue, 0);
    }

    /**
     * Check if two float value equals
     *
     * @param floatValue1 value of float one
     * @param floatValue2 value of float two
     * @return true same value，other not
     */
    public static boolean equalSame(float floatValue1, float floatValue2) {
        // Strict less-than, so a difference of exactly the tolerance counts as unequal.
        return Math.abs(floatValue1 - floatValue2) < EQUALS_FLOAT_MAX_DIFFERENCE;
    }

    /**
     * Check if two float value equals for notch
     *
     * @param floatValue1 value of float one
     * @param floatValue2 value of float two
     * @return true same value，other not
     */
    public static boolean equalForNotch(float floatValue1, float floatValue2) {
        // A much looser tolerance than equalSame, so 0.5f and 0.54f compare equal here.
        return Math.abs(floatValue1 - floatValue2) < EQUALS_NOTCH_MAX_DIFFERENCE;
    }

    /**
     * Dp to pixel.
     *
     * @param value of dp
     * @return the float
     */
    public static float dpToPixel(float value) {
        // No rounding: 10dp at density 2.75 gives 27.5f.
        return sPixelDensity * value;
    }

    /**
     * Dp to pixel.
     *
     * @param value of dp
     * @return the int
     */
    public static int dpToPixel(int value) {
        // Rounds half up: 10dp at density 2.75 gives 28.
        return Math.round(sPixelDensity * value);
    }

    /**
     * Dismiss dialog  for illegal argument.
     *
     * @param dialog   the dialog
     * @param activity the activity
     */
    public static void dismissDialogSafely(DialogInterface dialog, Activity activity) {
        if (dialog == null) {
            Log.info(TAG, "try to dismiss null dialog");
            return;
        }
        // Only IllegalArgumentException is caught. Any other exception from dismiss() reaches the
        // caller.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            String error = "IllegalArgumentException when dismissDialog : " + dialog;
            if (activity != null) {
                error += ", current activity distroyed? " + activity.isDestroyed();
            }
            Log.error(TAG, error);
        }
    }

    /**
     * Gets height pixels.
     *
     * @return the height pixels
     */
    public static int getHeightPixels() {
        return sHeightPixels;
    }

    /**
     * Gets width pixels.
     *
     * @return the width pixels
     */
    public static int getWidthPixels() {
        return sWidthPixels;
    }

    /**
     * check it is tablet
     */
    public static boolean isTablet() {
        // Unlike isPad(), this reads the system property on every call.
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    }

    /**
     * check Tahitt Foldable
     * @return true is ok
     */
    public static boolean isTahittFoldable() {
        // Non-foldable devices always get false. Any exception from the fold manager also yields
        // false.
        if (sIsTahitiProduct) {
            try {
                return (HwFoldScreenManagerEx.getFoldableState() == TAHITI_FULL_STATE)
                        && (HwFoldScreenManagerEx.getDisplayMode() == TAHITI_FULL_STATE);
            } catch (Resources.NotFoundException exception) {
                Log.error(TAG, "HwFoldScreenManagerEx Resources NotFoundException");
            } catch (Exception exception) {
                Log.error(TAG, "HwFoldScreenManagerEx Exception:" + exception.getClass());
            }
        }
        return false;
    }

    /**
     * get int value to SharedPre
     *
     * @param context 上下文
     * @param key 对应key
     * @param defValue int默认值
     * @return SharedPre的值
     */
    public static int getIntFromSharedPrefs(Context context, String key, int defValue) {
        // A null context or an empty key returns defValue without touching storage.
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        // All four preference helpers share this one private file.
        SharedPreferences sharedPrefs = context.getSharedPreferences(EDITOR_SHARED_PERFS, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, defValue);
    }

    /**
     * set int to SharedPre
     *
     * @param context 上下文
     * @param key key值
     * @param value input int值
     */
    public static void setIntToSharedPrefs(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(EDITOR_SHARED_PERFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        // apply() updates memory immediately and writes to disk asynchronously, so a read right
        // after this call sees the new value.
        editor.apply();
    }

    /**
     * get string value to SharedPre
     *
     * @param context 上下文
     * @param key 对应key
     * @param defValue String默认值
     * @return SharedPre的值
     */
    public static String getStringFromSharedPrefs(Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            // Unlike getIntFromSharedPrefs, a null context or empty key returns "" here, not
            // defValue.
            return "";
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(EDITOR_SHARED_PERFS, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent, which may be null.
        return sharedPrefs.getString(key, defValue);
    }

    /**
     * set string to SharedPre
     *
     * @param context 上下文
     * @param key key值
     * @param value String值
     */
    public static void setStringToSharedPrefs(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(EDITOR_SHARED_PERFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Points to path path.
     *
     * @param points the points
     * @return the path
     */
    public static Path pointsToPath(ArrayList<PointF> points) {
        // Callers always get a Path, empty for null or empty input.
        Path path = new Path();

        if (points == null || points.isEmpty()) {
            return path;
        }
        PointF startPoint = points.get(0);
        path.moveTo(startPoint.x, startPoint.y);
        PointF endPoint;
        for (int pointsIndex = 1; pointsIndex < points.size(); pointsIndex++) {
            endPoint = points.get(pointsIndex);
            path.lineTo(endPoint.x, endPoint.y);
        }
        // Closing adds a segment from the last point back to the first. A single point yields only
        // a moveTo.
        path.close();
        return path;
    }

    /**
     * close stream, catch exception
     *
     * @param closeable 输入流
     * @param streamName 流名称
     */
    public static void close(Closeable closeable, String streamName) {
        // A null stream is ignored. streamName is used only in the log message.
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            Log.error(TAG, streamName + " close failed, catch IOException");
        }
    }

    /**
     * get whether it is recommend
     *
     * @param context 上下文
     * @return false only if the setting is "false"
     */
    public static boolean isGuideRecommend(Context context) {
        // A null context, or a setting that was never written, both count as recommended. Only the
        // exact lowercase "false" disables it.
        if (context == null) {
            return true;
        }
        ContentResolver cResolver = context.getContentResolver();
        String isRecommend = Settings.System.getString(cResolver, SMARTSHOT_GUIDE_RECOMMEND);
        Log.info(TAG, "isGuideRecommend:" + isRecommend);
        return !"false".equals(isRecommend);
    }

    /**
     * set whether the guide is recommended in system settings
     *
     * @param context 上下文
     * @param recommend recommend
     */
    public static void setGuideRecommend(Context context, boolean recommend) {
        Log.info(TAG, "setGuideRecommend: " + recommend);
        if (context == null) {
            return;
        }
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver == null) {
            return;
        }
        // Stored as text so that isGuideRecommend's "false" check matches.
        String value = recommend ? "true" : "false";

        // try to write to system settings
        try {
            // Failures are only logged. The caller gets no signal that the write did not happen.
            Settings.System.putString(cResolver, SMARTSHOT_GUIDE_RECOMMEND, value);
        } catch (SecurityException se) {
            Log.error(TAG, "can not write to setting database, SecurityException");
        } catch (IllegalArgumentException iae) {
            Log.error(TAG, "can not write to setting database, IllegalArgumentException");
        } catch (Exception e) {
            // catch exception because we don't want this action break current action flow
            Log.error(TAG, "can not write to setting database, Exception.");
        }
    }

    /**
     * 根据uri获取path
     *
     * @param context 上下文
     * @param uri 获取的uri
     * @return path
     */
    public static String getPathByUri(Context context, Uri uri) {
        // Returns null when the query fails, yields no row, or lacks the column. The context must
        // be non-null, since a NullPointerException is not among the caught types.
        Cursor cursor = null;
        String pathRst = null;
        try {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                // A missing DATA column throws IllegalArgumentException, which is caught below and
                // leaves the result null.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    pathRst = cursor.getString(columnIndex);
                } else {
                    Log.error(TAG, " cnt not find any file and uri is " + uri.toString());
                }
            } else {
                Log.error(TAG, "cursor is null");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "sql exception occur on cursor operation");
        } finally {
            // Runs on every path, including the caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }

        return pathRst;
    }

    /**
     * check is China
     * @return true is ok
     */
    public static boolean isChina() {
        return IS_CHINA;
    }

    /**
     * check Pad
     * @return true is ok
     */
    public static boolean isPad() {
        return ISPAD;
    }

    /**
     * get云开关状态
     *
     * @param moduleName 模块名
     * @param moudleSet 模块的值
     * @param defValue 默认值
     * @return 云开关状态
     */
    public static boolean getCloudModelEnable(String moduleName, String moudleSet, boolean defValue) {
        // On V and later this always returns true, ignoring all arguments including defValue.
        if (HnUtils.isAtLeastV()) {
            return true;
        } else {
            try {
                return HwCfgFilePolicy.getCloudCfgBoolValue(moduleName, moudleSet, defValue);
            } catch (Exception e) { // catch exception because we don't want this action break current action flow
                Log.error(TAG, "error in getCloudCfgBoolValue");
            }
            // A failed lookup returns defValue.
            return defValue;
        }
    }

    /**
     * Clamp a float to a range.
     *
     * @param var value
     * @param min min value
     * @param max max value
     */
    public static float clamp(float var, float min, float max) {
        // max is tested first, so with inverted bounds, clamp(5, 10, 0) returns 0. NaN fails both
        // tests and is returned unchanged.
        if (var > max) {
            return max;
        }
        if (var < min) {
            return min;
        }
        return var;
    }

}
