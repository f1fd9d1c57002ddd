/*
 * Static helpers that read device and display facts: build properties, screen size and density,
 * theme padding, status bar height, a view's natural height, and random letter-digit strings.
 * Helpers that need a context return 0, "" or a zeroed array when it is null, so callers get a
 * neutral value instead of an exception. The shared SecureRandom is set up once, when the class
 * loads.
 */
package com.hihonor.calendar.subscription.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * MobileInfoHelper
 */
public class MobileInfoHelper {

    private static final String TAG = MobileInfoHelper.class.getSimpleName();

    private static final float PX_ROUNDING = 0.5f;

    private static final int RANDOM_IN_DIGITS = 10;

    private static final int RANDOM_IN_LETTERS = 26;

    private static final int RANDOM_IN_TWO_CHOICES = 2;

    private static final int UPPERCASE_OFFSET = 65;

    private static final int LOWERCASE_OFFSET = 97;

    private static final int RANDOM_LETTER = 0;

    private static final int Q_SDK_INI = 29;

    private static final int RANDOM_LETTER_UPPER = 0;

    /**
     * The static block prefers the platform's strong generator and falls back to a default
     * SecureRandom when none is available, so RANDOM is non-null before any method runs.
     */
    private static SecureRandom RANDOM = null;

    static {
        try {
            RANDOM = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            Log.error(TAG, "NoSuchAlgorithmException");
            RANDOM = new SecureRandom();
        }
    }

    private MobileInfoHelper() {

    }

    /**
     * getMagicVersion
     *
     * @return version
     */
    public static String getMagicVersion() {
        return SystemPropertiesEx.get("ro.build.version.magic", "EmotionUI_3.0");
    }

    /**
     * 获取左右padding占宽度的比例
     *
     * @return left padding to width proportion
     */
    public static String getDefaultPaddingProportion() {
        // Returns the ratio of start padding to screen width as text; for example, 24 px of
        // padding on a 1080 px wide screen gives about 0.0222. A zero from either helper,
        // including one caused by a null context, returns "" instead of dividing.
        int paddingStart = getPaddingStartDimen();
        int screenWidth = getScreenWidth();
        if (paddingStart == 0 || screenWidth == 0) {
            return "";
        }
        float rate = (1.0f * paddingStart) / (1.0f * screenWidth);
        return Float.toString(rate);
    }

    private static int getPaddingStartDimen() {
        Context context = Utils.getAppContext();
        if (context == null) {
            return 0;
        }
        int paddingStart;
        // isAtLeaseQ returns true, so the theme-attribute branch is the one that runs.
        if (isAtLeaseQ()) {
            TypedValue typedValue = new TypedValue();
            context.getTheme()
                .resolveAttribute(33620168, typedValue, true);
            // resolveAttribute fills resourceId with the dimension the theme points to, and that
            // id is then read as a pixel size.
            int standardPaddingStartGravity = typedValue.resourceId;
            // resourceId will return 0 if the attr is not defined.
            if (standardPaddingStartGravity == 0) {
                paddingStart = context.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            } else {
                paddingStart = context.getResources()
                    .getDimensionPixelSize(standardPaddingStartGravity);
            }
        } else {
            paddingStart = context.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        }
        return paddingStart;
    }

    private static int getScreenWidth() {
        Context context = Utils.getAppContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources()
            .getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取刘海屏或水滴屏的高度
     *
     * @param context 上下文
     * @return notch or punch hole screen's height
     */
    public static int getNotchInfos(Context context) {
        if (context == null) {
            Log.error(TAG, " getNotchInfos context is null !");
            return 0;
        }
        int notchHeight = 0;
        // Looks up the status bar height by name in the framework's own resources; a non-positive
        // id means the dimen is absent, and 0 is returned.
        int statusBarId = context.getResources()
            .getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            notchHeight = context.getResources()
                .getDimensionPixelSize(statusBarId);
        }
        return notchHeight;
    }

    /**
     * getMeasureHeight
     *
     * @param view view
     * @return measure height of view
     */
    public static int getMeasureHeight(View view) {
        if (view == null) {
            return 0;
        }
        // Measuring with UNSPECIFIED in both directions lets the view report the height it wants
        // with no parent limit. This runs a measure pass on the view itself and overwrites its
        // measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 将px值转换为dp值
     *
     * @param px 像素
     * @return dp
     */
    public static int px2dip(float px) {
        Context context = Utils.getAppContext();
        if (context == null) {
            return 0;
        }
        float scale = context.getResources()
            .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input. At density 3.0,
        // 31 px gives 10.33 + 0.5 and yields 10, while 32 px gives 10.67 + 0.5 and yields 11.
        return (int) (px / scale + PX_ROUNDING);
    }

    /**
     * getBuildNumber
     *
     * @return build number of mobile phones
     */
    public static String getBuildNumber() {
        // The value from the reflected BuildEx class wins. An empty or "unknown" value falls back
        // to Build.DISPLAY, and null is returned only when both are empty.
        String display = getBuildExValue("DISPLAY");
        if (TextUtils.isEmpty(display) || "unknown".equals(display)) {
            display = Build.DISPLAY;
            if (TextUtils.isEmpty(display)) {
                Log.error(TAG, "Get both display failed!");
                return null;
            }
            Log.error(TAG, "Get hihonor display failed, get original display success!");
        } else {
            Log.error(TAG, "Get hihonor display success!");
        }

        // Trims the ends and then removes every inner space, so "AB 1.0 (C00)" becomes
        // "AB1.0(C00)".
        return display.trim()
            .replaceAll(" ", "");
    }

    private static String getBuildExValue(String name) {
        String value = "";
        try {
            // The class is looked up by name at runtime; if it is absent, ClassNotFoundException
            // is logged and the empty default is returned.
            Class<?> buildExClass = Class.forName("com.hihonor.system.BuildEx");
            Object object = HnUtils.getField(null, buildExClass, name);
            // A result that is null or not a String leaves the value as "".
            if (object instanceof String) {
                value = (String) object;
            }
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "getBuildExValue illegal exception!");
        }
        return value;
    }

    /**
     * getScreenWidthAndHeight 获取手机屏幕的宽度和高度
     *
     * @return 屏幕尺寸，[h,w]
     */
    public static int[] getScreenWidthAndHeight() {
        Context context = Utils.getAppContext();
        if (context == null) {
            return new int[] {0, 0};
        }
        int[] size = new int[2];
        DisplayMetrics dm = context.getResources()
            .getDisplayMetrics();
        // Index 0 holds the height and index 1 the width, the reverse of the order in the method
        // name.
        size[0] = dm.heightPixels;
        size[1] = dm.widthPixels;
        return size;
    }

    /**
     * 随机获取length位的字符串
     *
     * @param length 长度
     * @return nonce
     */
    public static String getStringRandom(int length) {
        StringBuilder val = new StringBuilder();
        // Each position independently picks a letter or a digit with equal odds. The output has
        // exactly length characters, and a zero or negative length gives "".
        for (int i = 0; i < length; i++) {
            // 生成字母还是数字？
            boolean flag = RANDOM.nextInt(RANDOM_IN_TWO_CHOICES) % RANDOM_IN_TWO_CHOICES == RANDOM_LETTER;
            if (flag) {
                // 大写还是小写？
                int offset = RANDOM_IN_TWO_CHOICES;
                boolean tag = RANDOM.nextInt(offset) % offset == RANDOM_LETTER_UPPER;
                offset = tag
                    ? UPPERCASE_OFFSET
                    : LOWERCASE_OFFSET;
                // 写1个字母
                val.append((char) (RANDOM.nextInt(RANDOM_IN_LETTERS) + offset));
            } else {
                // 写1个数字
                val.append(RANDOM.nextInt(RANDOM_IN_DIGITS));
            }
        }
        return val.toString();
    }

    /**
     * isAtLeaseQ
     *
     * @return 始终为true
     */
    public static boolean isAtLeaseQ() {
        return true;
    }

    /**
     * Magic版本号
     */
    public static class VersionCodes {

        /**
         * Magic 3.0.5
         */
        public static final int MAGIC_3_0_5 = 0x8;

        /**
         * Magic 4.0
         */
        public static final int MAGIC_4_0 = 0x9;

        /**
         * Magic 4.1
         */
        public static final int MAGIC_4_1 = 0xa;

        /**
         * Magic 5.0
         */
        public static final int MAGIC_5_0 = 0xb;

        /**
         * unknown
         */
        public static final int UNKNOWN_MAGIC = 0x0;

        /**
         * 9.0
         */
        public static final int MAGIC_9_0 = 0x11;

        /**
         * 9.0.1
         */
        public static final int MAGIC_9_0_1 = 0x12;

        /**
         * 9.1
         */
        public static final int MAGIC_9_1 = 0x13;

        /**
         * 10.1
         */
        public static final int MAGIC_10_1 = 0x17;

    }

    /**
     * Magic系统版本信息
     */
    public static class MagicVersion {

        /**
         * 取系统参数int值
         */
        public static final int MAGIC_SDK_INT = SystemPropertiesEx.getInt("ro.build.magic_api_level", 0);

        /**
         * 取系统参数string值
         */
        public static final String MAGIC_SDK = SystemPropertiesEx.get("ro.build.version.magic", "");
    }
}
