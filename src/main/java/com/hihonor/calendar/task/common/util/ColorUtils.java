/*
 * Holds the colors used for task and note tags, both as hex strings and as ARGB ints, and converts
 * between the two forms. parseColor and parseColorToARGB turn stored strings into ints or
 * normalized hex. getTodoIconTagColor maps a tag's ARGB int to an icon color resource, and
 * isItemSelect tells whether an int is one of the selectable palette entries. The int constants
 * are the case labels of both switches, so changing one value changes which branch a stored color
 * takes.
 */
package com.hihonor.calendar.task.common.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

public class ColorUtils {
    public static final String TAG_COLOR_DEFAULT = "#FFFFFF";
    /**
     * TAG_COLOR_1 to TAG_COLOR_8 are the string forms, without the alpha byte, of the RED, ORANGE,
     * YELLOW, GREEN, NAVY_BLUE, BLUE, PURPLE and GRAY ints below.
     */
    public static final String TAG_COLOR_1 = "#FA2A2D";
    public static final String TAG_COLOR_2 = "#FF7500";
    public static final String TAG_COLOR_3 = "#FFBF00";
    public static final String TAG_COLOR_4 = "#47CC47";
    public static final String TAG_COLOR_5 = "#00BFC9";
    public static final String TAG_COLOR_6 = "#00AAEE";
    public static final String TAG_COLOR_7 = "#8A2BE2";
    public static final String TAG_COLOR_8 = "#3F56EA";
    /**
     * 默认标签颜色
     */
    public static final String DEFAULT_TAG_PERSONAL_COLOR = "#ff3ed8ff";
    /**
     * These default tag strings, together with the personal one above, carry the same values as
     * TASK_ITEM_BG_PERSONAL, TOURISM, LIFE and JOBS.
     */
    public static final String DEFAULT_TAG_TRAVEL_COLOR = "#fffdb126";
    public static final String DEFAULT_TAG_LIFE_COLOR = "#ff2ed19f";
    public static final String DEFAULT_TAG_WORK_COLOR = "#ffff5848";
    public static final String DEFAULT_TAG_COLOR = "#FFFFFFFF";
    /**
     * Zero is a fully transparent color, so the default background ints match no case in
     * getTodoIconTagColor or isItemSelect.
     */
    public static final int NOTE_ITEM_BG_DEFAULT = 0x000000;
    public static final int NOTE_ITEM_BG_LIFE = 0xFF2ED19F;
    public static final int TASK_ITEM_BG_DEFAULT = 0x000000;
    public static final int TASK_ITEM_BG_LIFE = 0xFF2ED19F;

    /**
     * The 8X entries are accepted by getTodoIconTagColor but not by isItemSelect.
     */
    public static final int TASK_ITEM_BG_8X_YELLOW = 0xFFFFBA1B;
    public static final int TASK_ITEM_BG_BLUE = 0xFF00AAEE;
    public static final int TASK_ITEM_BG_YELLOW = 0xFFFFBF00;
    public static final int TASK_ITEM_BG_ORANGE = 0xFFFF7500;
    public static final int TASK_ITEM_BG_RED = 0xFFFA2A2D;
    public static final int TASK_ITEM_BG_8X_RED = 0xFFFF3320;
    public static final int TASK_ITEM_BG_GREEN = 0xFF47CC47;
    public static final int TASK_ITEM_BG_8X_GREEN = 0xFFC3F500;
    public static final int TASK_ITEM_BG_GRAY = 0xFF3F56EA;
    public static final int TASK_ITEM_BG_PURPLE = 0xFF8A2BE2;
    public static final int TASK_ITEM_BG_8X_PURPLE = 0xFFFF2294;
    public static final int TASK_ITEM_BG_WHITE = 0xFFFFFFFF;
    public static final int TASK_ITEM_BG_PERSONAL = 0xFF3ED8FF;
    public static final int TASK_ITEM_BG_NAVY_BLUE = 0xFF00BFC9;
    public static final int TASK_ITEM_BG_JOBS = 0xFFFF5848;
    public static final int TASK_ITEM_BG_TOURISM = 0xFFFDB126;

    /**
     * Returned by parseColor when the input is empty or is not a decimal integer.
     */
    public static final int COLOR_UNINIT_VALUE = -1;
    private static final String TAG = "ColorUtils";

    private ColorUtils() {
    }

    /**
     * Accepts three input forms. A "0x" prefix is rewritten to "#", so "0xFF7500" becomes
     * "#FF7500" before Color.parseColor. A "#" string goes straight to Color.parseColor, which
     * throws IllegalArgumentException on a bad value. Anything else is read as a signed decimal
     * int such as "-16777216".
     */
    public static int parseColor(String color) throws IllegalArgumentException {
        if (TextUtils.isEmpty(color)) {
            return COLOR_UNINIT_VALUE;
        }
        if (color.startsWith("0x")) {
            color = "#" + color.replaceFirst("0x", "");
            return Color.parseColor(color);
        }
        if (color.startsWith("#")) {
            return Color.parseColor(color);
        }
        int colorInt = COLOR_UNINIT_VALUE;
        try {
            colorInt = Integer.parseInt(color);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
        }
        return colorInt;
    }

    /**
     * 格式化返回值颜色值 parseColor中会校验透明度和颜色的定义
     *
     * @param color str
     * @return 返回string颜色值
     */
    public static String parseColorToARGB(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        try {
            // Parsing and then rebuilding from the four channels gives the same int, so the output
            // is the lowercase hex of Color.parseColor's result: "#FA2A2D" becomes "#fffa2a2d".
            // Empty or unparsable input comes back unchanged.
            int colorInt = Color.parseColor(color);
            int alpha = Color.alpha(colorInt);
            int red = Color.red(colorInt);
            int green = Color.green(colorInt);
            int blue = Color.blue(colorInt);
            colorInt = Color.argb(alpha, red, green, blue);
            return "#" + Integer.toHexString(colorInt);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "getColor format exception");
            return color;
        }
    }

    /**
     * 获取标签的颜色
     *
     * @param tagColor tagColor
     * @return 颜色资源 ID
     */
    public static int getTodoIconTagColor(int tagColor) {
        // Several palette values share one resource; for example, the red, jobs and 8X red colors
        // all map to magic_color_8. Any other value, including GRAY, WHITE and 0, falls through to
        // magic_color_1.
        switch (tagColor) {
            case TASK_ITEM_BG_RED:
            case TASK_ITEM_BG_JOBS:
            case TASK_ITEM_BG_8X_RED:
                return R.color.magic_color_8;
            case TASK_ITEM_BG_ORANGE:
                return R.color.magic_color_9;
            case TASK_ITEM_BG_YELLOW:
            case TASK_ITEM_BG_TOURISM:
            case TASK_ITEM_BG_8X_YELLOW:
                return R.color.magic_color_11;
            case TASK_ITEM_BG_GREEN:
            case TASK_ITEM_BG_LIFE:
            case TASK_ITEM_BG_8X_GREEN:
                return R.color.magic_color_4;
            case TASK_ITEM_BG_NAVY_BLUE:
                return R.color.magic_color_3;
            case TASK_ITEM_BG_BLUE:
            case TASK_ITEM_BG_PERSONAL:
                return R.color.magic_color_2;
            case TASK_ITEM_BG_PURPLE:
            case TASK_ITEM_BG_8X_PURPLE:
                return R.color.magic_color_6;
            default:
                return R.color.magic_color_1;
        }
    }

    public static boolean isItemSelect(int tagColor) {
        // True for exactly the thirteen values listed; the four 8X colors and any other int give
        // false.
        switch (tagColor) {
            case TASK_ITEM_BG_BLUE:
            case TASK_ITEM_BG_GRAY:
            case TASK_ITEM_BG_GREEN:
            case TASK_ITEM_BG_JOBS:
            case TASK_ITEM_BG_LIFE:
            case TASK_ITEM_BG_NAVY_BLUE:
            case TASK_ITEM_BG_ORANGE:
            case TASK_ITEM_BG_PERSONAL:
            case TASK_ITEM_BG_PURPLE:
            case TASK_ITEM_BG_RED:
            case TASK_ITEM_BG_TOURISM:
            case TASK_ITEM_BG_WHITE:
            case TASK_ITEM_BG_YELLOW:
                return true;
            default:
                return false;

        }
    }
}
