package com.hihonor.adsdk.base.widget.action;

import android.text.TextUtils;

import com.hihonor.adsdk.common.dialog.StringUtils;

import java.util.Objects;

/**
 * 行为类型判断工具类
 */
public final class ActionTypes {
    /**
     * Static helpers only; not instantiable.
     */
    private ActionTypes() {
    }

    /**
     * 判断动效是否为摇一摇
     *
     * @param type 行为类型
     * @return 是否为摇一摇
     */
    public static boolean isShakeType(String type) {
        return StringUtils.equalsValue(type, "3");
    }

    /**
     * 判断行为类型是否为 1
     *
     * @param type 行为类型
     * @return 是否为类型 1
     */
    public static boolean isTypeOne(String type) {
        // TextUtils.equals compares exactly and treats two nulls as equal.
        return TextUtils.equals(type, "1");
    }

    /**
     * 判断行为类型是否为 2
     *
     * @param type 行为类型
     * @return 是否为类型 2
     */
    public static boolean isTypeTwo(String type) {
        return StringUtils.equalsValue(type, "2");
    }

    /**
     * 判断行为类型是否为 2 或传感器动效
     *
     * @param type 行为类型
     * @return 是否为类型 2 或传感器动效
     */
    public static boolean isTypeTwoOrSensor(String type) {
        // True for types 2, 3 and 4.
        return isTypeTwo(type) || isSensorType(type);
    }

    /**
     * 判断动效是否为扭一扭
     *
     * @param type 行为类型
     * @return 是否为扭一扭
     */
    public static boolean isTypeFour(String type) {
        return StringUtils.equalsValue(type, "4");
    }

    /**
     * 判断动效是否为传感器动效
     *
     * @param type 行为类型
     * @return 是否为传感器动效
     */
    public static boolean isSensorType(String type) {
        // Shake (3) and twist (4) are the sensor types.
        return StringUtils.equalsValue(type, "3") || StringUtils.equalsValue(type, "4");
    }

    /**
     * 判断动效是否合法
     *
     * @param type 行为类型
     * @return 动效是否合法
     */
    public static boolean isKnownType(String type) {
        // Exact, null-safe match: only "2", "3" and "4" pass, and a null type returns false.
        return Objects.equals(type, "3") || Objects.equals(type, "4")
                || Objects.equals(type, "2");
    }
}
