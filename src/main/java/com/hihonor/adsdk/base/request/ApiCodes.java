package com.hihonor.adsdk.base.request;

/**
 * 响应码工具类
 */
public class ApiCodes {
    /**
     * 判断是否为成功响应码
     *
     * @param code 响应码，0表示成功
     * @return 成功时返回true，否则返回false
     */
    public static boolean isSuccessCode(int code) {
        return code == 0;
    }

    /**
     * 判断是否为特殊处理码
     *
     * @param code 响应码
     * @return 响应码为3时返回true，否则返回false
     */
    public static boolean isSpecialCode(int code) {
        // Only code 3 counts as special. It never overlaps with success, so isSuccessCode(3) is
        // false.
        return code == 3;
    }
}
