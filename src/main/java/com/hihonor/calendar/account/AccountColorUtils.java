/*
 * Maps an event's colour onto one of eight palette slots and returns the matching background or
 * text colour for display. The light, dark and translucent arrays hold the same eight slots in the
 * same order. An index found in any of them therefore selects the translucent entry at that index,
 * and that entry is the key into styleMap. Both resolve methods run findClosestStyle and then ask
 * the chosen AccountColorStyle for a resource according to state. When no style is found, they
 * return the input colour unchanged.
 */
package com.hihonor.calendar.account;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.common.CommonUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.Event;

import java.util.Map;

/**
 * 账户颜色的工具类，用来确定背景色和文字的颜色
 *
 */
public final class AccountColorUtils {
    /**
     * 浅色色值的数组
     */
    public static final int[] lightColors = new int[]{
        R.color.magic_color_8,
        R.color.magic_color_10,
        R.color.magic_color_11,
        R.color.magic_color_4,
        R.color.magic_color_3,
        R.color.magic_color_1,
        R.color.magic_color_6,
        R.color.magic_grayblue_600};

    /**
     * 深色模式下色值色值数组
     */
    public static final int[] darkColors = new int[]{
        R.color.magic_color_8_dark,
        R.color.magic_color_10_dark,
        R.color.magic_color_11_dark,
        R.color.magic_color_4_dark,
        R.color.magic_color_3_dark,
        R.color.magic_color_1_dark,
        R.color.magic_color_6_dark,
        R.color.magic_grayblue_600_dark};

    /**
     * 半透明色色值数组
     */
    public static final int[] translucentColors = new int[]{
            R.color.magic_color_8_translucent,
            R.color.magic_color_10_translucent,
            R.color.magic_color_11_translucent,
            R.color.magic_color_4_translucent,
            R.color.magic_color_3_translucent,
            R.color.magic_color_1_translucent,
            R.color.magic_color_6_translucent,
            R.color.magic_grayblue_600_translucent};

    /**
     * 把半透明色映射到对应的背景和文字的颜色资源
     */
    private static final Map<Integer, AccountColorStyle> styleMap = Map.of(
            Integer.valueOf(R.color.magic_color_8_translucent),
            new AccountColorStyle(R.color.account_magic_color_8_bg, R.color.account_magic_color_8_text),
            Integer.valueOf(R.color.magic_color_10_translucent),
            new AccountColorStyle(R.color.account_magic_color_10_bg, R.color.account_magic_color_10_text),
            Integer.valueOf(R.color.magic_color_11_translucent),
            new AccountColorStyle(R.color.account_magic_color_11_bg, R.color.account_magic_color_11_text),
            Integer.valueOf(R.color.magic_color_4_translucent),
            new AccountColorStyle(R.color.account_magic_color_4_bg, R.color.account_magic_color_4_text),
            Integer.valueOf(R.color.magic_color_3_translucent),
            new AccountColorStyle(R.color.account_magic_color_3_bg, R.color.account_magic_color_3_text),
            Integer.valueOf(R.color.magic_color_1_translucent),
            new AccountColorStyle(R.color.account_magic_color_1_bg, R.color.account_magic_color_1_text),
            Integer.valueOf(R.color.magic_color_6_translucent),
            new AccountColorStyle(R.color.account_magic_color_6_bg, R.color.account_magic_color_6_text),
            Integer.valueOf(R.color.magic_grayblue_600_translucent),
            new AccountColorStyle(R.color.account_magic_grayblue_600_bg, R.color.account_magic_grayblue_600_text));

    /**
     * 获取不同背景下的显示颜色
     *
     * @param context context
     * @param state 状态
     * @param color 事件的 mColor
     * @param event 日程
     * @return 做不同适配后的颜色
     */
    public static int resolveBgColor(Context context, int state, int color, Event event) {
        // The result depends on the event as well as on color; see findClosestStyle for when color
        // is ignored.
        AccountColorStyle style = findClosestStyle(color, context, event);
        if (style != null) {
            return ContextCompat.getColor(context, style.getBgColorRes(state));
        }
        // The fallback is the colour value passed in, already a colour int rather than a resource
        // id.
        return color;
    }

    /**
     * 返回颜色资源对应的 hex 字符串
     *
     * @param colorValue 颜色资源 id
     * @return colorValue 对应的 hex 字符串
     */
    public static String toHexString(int colorValue) {
        try {
            // 获取资源颜色值并转换为十六进制字符串，保留6位有效数字（不包含Alpha通道）
            int color = ContextCompat.getColor(CommonUtils.getAppContext(), colorValue);
            // Masking with 0xFFFFFF drops the alpha byte, so the output always has exactly six hex
            // digits; for example, 0xFF336699 prints as #336699.
            return String.format("#%06X", (color & 0xFFFFFF));
        } catch (Exception e) {
            // Any lookup failure, such as an unknown resource id, yields this marker, so
            // AccountColorStyle.toString does not throw.
            return "[color error]";
        }
    }

    /**
     * 获取默认样式
     *
     * @return 默认样式
     */
    public static AccountColorStyle getDefaultStyle() {
        // Index 7 is the grayblue slot, the last entry of each parallel array.
        int color = translucentColors[7];
        return styleMap.containsKey(color) ? styleMap.get(color) : null;
    }

    /**
     * 返回与当前颜色最接近的事件背景色值，当前规则针对半透明的色值规范，先在浅色、深色和半透明色值中
     * 找出距当前颜色距离最近的颜色的索引，最后找到该索引对应的半透明色值的样式
     *
     * @param color 当前使用的颜色
     * @param context 上下文
     * @param event 日程事件
     * @return 和源色值颜色相似的资源组件
     */
    private static AccountColorStyle findClosestStyle(int color, Context context, Event event) {
        // distance holds the target colour. By default it is the translucent grayblue colour
        // rather than the colour passed in; only task events or events with a non-zero id are
        // matched by their own color.
        int distance = ContextCompat.getColor(context, R.color.magic_grayblue_600_translucent);
        if (event.isTaskEvent() || event.id != 0) {
            distance = color;
        }

        // 色值数组列表
        int[][] colorsArray = new int[][]{lightColors, darkColors, translucentColors};

        // 最小颜色距离
        int colorsLength = Integer.MAX_VALUE;

        // 最小颜色距离对应的索引，即传入颜色和取到的色值之间的差距要最小
        int minColorIndex = -1;

        // 遍历所有颜色数组，包括浅色、深色和半透明色值数组，并计算颜色之间的欧几里德距离，找到完全相同的颜色时结束
        search:
        for (int i = 0; i < colorsArray.length; i++) {
            // Arrays are scanned light, then dark, then translucent. Only the inner index j is
            // kept, because the arrays are parallel.
            for (int j = 0; j < colorsArray[i].length; j++) {
                int currentColorResID = ContextCompat.getColor(context, colorsArray[i][j]);

                // 如果找到完全相同的数值
                if (currentColorResID == distance) {
                    minColorIndex = j;
                    break search;
                }

                // 从色值中提取三个组件值
                int r1 = Color.red(currentColorResID);
                int g1 = Color.green(currentColorResID);
                int b1 = Color.blue(currentColorResID);
                int r2 = Color.red(distance);
                int g2 = Color.green(distance);
                int b2 = Color.blue(distance);

                // 计算欧几里德距离
                int euclideanDistance = (int) Math.sqrt(Math.pow(r1 - r2, 2) + Math.pow(g1 - g2, 2) + Math.pow(b1 - b2, 2));

                // 更新最小距离和最小距离对应的颜色索引
                if (euclideanDistance < colorsLength) {
                    colorsLength = euclideanDistance;
                    minColorIndex = j;
                }
            }
        }

        // 找到最小距离对应的颜色组件
        if (minColorIndex >= 0) {
            // The index is translated to the translucent variant because styleMap is keyed only by
            // translucent resource ids.
            int minColor = translucentColors[minColorIndex];
            if (styleMap.containsKey(minColor)) {
                return styleMap.get(minColor);
            }
        }

        // 未找到距离最近的组件样式
        return null;
    }

    /**
     * 获取不同背景色下的需要显示的文字色值
     *
     * @param context context
     * @param state 状态
     * @param color 事件的色值
     * @param event 日程
     * @return 做不同适配后的颜色
     */
    public static int resolveTextColor(Context context, int state, int color, Event event) {
        // Same search as resolveBgColor, but it asks for the text resource. State 2 swaps the
        // roles and returns the style's background resource as the text colour.
        AccountColorStyle style = findClosestStyle(color, context, event);
        if (style != null) {
            return ContextCompat.getColor(context, style.getTextColorRes(state));
        }
        return color;
    }
}
