/*
 * Validates analytics event input before it is sent: an event ID must be non-empty and at most 256
 * characters, and an event map must be non-empty, must not consist of a lone constants or
 * _constants key, and must stay within size limits. Each failing check is logged at info level and
 * reported as false.
 */
package com.dorbebex.hosex.utils;

import java.util.Map;

/**
 * 埋点校验工具类
 */
public class TrackerUtil {
    private static final String TAG = "TrackerUtil->";

    /**
     * onEvent传入参数不能为空且不能大于256
     *
     * @param eventId 事件ID
     * @return 是否合法
     */
    public static boolean checkOnEvent(String eventId) {
        // Callers must pass a non-null ID; only empty and over-length values are rejected.
        if (eventId.isEmpty()) {
            Logger.i(TAG, "EventId is unreasonable\uff0cplease check it again");
            return false;
        }
        if (eventId.length() > 256) {
            Logger.i(TAG, "EventId is too long!");
            return false;
        }
        return true;
    }

    /**
     * 数据不能为空，只有一个key时不能为"constants" 或者 "_constants"，数据转为字符串后的长度不能超过200k，数据的size不能超过2048
     *
     * @param map 埋点数据
     * @return 是否合法
     */
    public static boolean checkMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            Logger.i(TAG, "mapValue has not data.so,The data will be empty");
            return false;
        }
        if (map.size() == 1) {
            // Applies only when the map has exactly one entry; constants alongside other keys is
            // accepted.
            if (map.get("constants") != null || map.get("_constants") != null) {
                Logger.i(TAG, "The key can't be constants or _constants");
                return false;
            }
        }
        // The length limit is 1024 * 200 = 204800 characters of the map's toString form, e.g.
        // {a=1} counts as 5; the entry limit is 2048.
        if (map.toString().length() > 1024 * 200 || map.size() > 2048) {
            Logger.i(TAG, "Map data is too big!");
            return false;
        }
        return true;
    }

}
