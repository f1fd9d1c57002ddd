/*
 * Validates event ids and parameter maps before tracking data is reported. Unacceptable input
 * returns false with a log message instead of throwing.
 */
package com.hihonor.osoperationsdk.utils;

import com.hihonor.osoperationsdk.common.LogUtils;

import java.util.Map;

/**
 * TrackerUtil
 */
public class TrackerUtil {
    private static final String TAG = "TrackerUtil->";
    /**
     * 上报数据大小，上限：200K
     */
    private final static int MAX_SIZE_200K = 200 * 1024;
    /**
     * map上传参数上限
     */
    private final static int MAX_MAP_PARAM_SIZE_2048 = 2 * 1024;

    /**
     * onEvent eventId应该正常并且不能太长
     *
     * @param eventId eventId的值
     * @return 合理返回True,不合理返回false
     */
    public static boolean checkOnEvent(String eventId) {
        if (eventId.isEmpty()) {
            LogUtils.i(TAG, "EventId is unreasonable，please check it again");
            return false;
        }
        // Lengths up to 256 characters pass; 257 or more fail.
        if (eventId.length() > 256) {
            LogUtils.i(TAG, "EventId is too long!");
            return false;
        }
        return true;
    }

    /**
     * checkMap,
     *
     * @param mapValue mapValue
     * @return true，false
     */
    public static boolean checkMap(Map<String, String> mapValue) {
        boolean isSuccess;
        if (mapValue == null || mapValue.isEmpty()) {
            LogUtils.i(TAG, "mapValue has not data.so,The data will be empty");
            isSuccess = false;
        } else if (mapValue.size() == 1 && (mapValue.get("constants") != null
                || mapValue.get("_constants") != null)) {
            // Reached only when the map's sole entry uses a reserved key; the same key next to
            // other entries passes this check.
            LogUtils.i(TAG, "The key can't be constants or _constants");
            isSuccess = false;
        } else if (mapValue.toString().length() > MAX_SIZE_200K || mapValue.size() > MAX_MAP_PARAM_SIZE_2048) {
            LogUtils.i(TAG, "Map data is too big!");
            isSuccess = false;
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }
}
