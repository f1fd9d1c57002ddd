package com.hihonor.calendar.common.utils;

/**
 * str工具类
 *
 */
public class StrUtils {
    /**
     * 比较两个字符串是否相等，null与空串视为相等
     * @param s1 字符串1
     * @param s2 字符串2
     * @return 如果两个字符串相等，返回真
     */
    public static boolean equalsIgnoreNull(String s1, String s2) {
        if (s1 == null) {
            return s2 == null || s2.isEmpty();
        } else if (s2 == null) {
            return s1.isEmpty();
        } else {
            return s1.equals(s2);
        }
    }
}
