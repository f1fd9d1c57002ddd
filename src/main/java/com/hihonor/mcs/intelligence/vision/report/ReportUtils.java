/*
 * Builds flat telemetry events and hands them to HiView. Both report methods fill an
 * insertion-ordered map of fields, serialise it with Gson, send it under the given event id and
 * then log the JSON. They differ only in carrying a result and cost time, or an image type.
 * valueListToString produces the "|"-joined form used for batched feature-extraction values.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.app.HiView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据上报工具类.
 */
public class ReportUtils {

    private static final String TAG = "ReportUtils";

    private ReportUtils() {
    }

    /**
     * 上报基础数据，适用于插件上报除特征提取外的其他接口
     *
     * @param ctx        上下文
     * @param eventId    eventId
     * @param business   业务类型
     * @param callPkgName    调用方应用包名
     * @param seesionId  sessionId
     * @param costTime   耗时
     * @param resultV    结果
     * @param apiName    apiName
     */
    public static void reportCommon(Context ctx, int eventId, String business, String callPkgName,
                                    String seesionId, long costTime, String resultV, String apiName) {

        // LinkedHashMap keeps keys in insertion order, so the JSON fields appear in the order they
        // are put here.
        Map<String, Object> params = new LinkedHashMap<>();
        // User type and city code are looked up again on every call.
        params.put("userType", DataPlatformUtil.getUserType());
        params.put("cityCode", DataPlatformUtil.getCityCode(ctx, business));
        params.put("business", business);
        params.put("appPackageName", callPkgName);
        params.put("sessionId", seesionId);
        params.put("serviceName", "vision-processing-service");
        // The module name is the fixed text "ImageSegment" for every event sent through this
        // method.
        params.put("moduleName", "ImageSegment");
        params.put("apiName", apiName);
        params.put("result", resultV);
        // The cost time is stored as a long, so Gson writes it as a JSON number rather than a
        // string.
        params.put("costTime", costTime);
        params.put("counts", 1);

        Gson gson = new Gson();
        String content = gson.toJson(params);
        try {
            // Class.forName throws ClassNotFoundException when HiView is not present at runtime.
            // The send is then skipped and the error is logged, and the debug log below still
            // runs.
            Class<?> clazz = Class.forName("com.hihonor.android.app.HiView");
            if (clazz != null) {
                HiView.report(HiView.byJson(eventId, content).putAppInfo(ctx));
            }
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException = " + e.getMessage());
        }
        RunLog.d(TAG, "report eventId = " + eventId + " content = " + content);
    }

    /**
     * 图片分割数据上报，适用于插件上报除特征提取外的其他接口
     *
     * @param ctx        上下文
     * @param eventId    eventId
     * @param business   business类型
     * @param callPkgName    调用方应用包名
     * @param seesionId  sessionId
     * @param type       接口入参，图片类型
     * @param apiName    apiName
     */
    public static void reportImageSegment(Context ctx, int eventId, String business, String callPkgName,
                                          String seesionId, String type, String apiName) {
        // Same field layout as reportCommon, but with "type" in place of result and costTime.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userType", DataPlatformUtil.getUserType());
        params.put("cityCode", DataPlatformUtil.getCityCode(ctx, business));
        params.put("business", business);
        params.put("appPackageName", callPkgName);
        params.put("sessionId", seesionId);
        params.put("serviceName", "vision-processing-service");
        params.put("moduleName", "ImageSegment");
        params.put("apiName", apiName);
        params.put("type", type);
        params.put("counts", 1);

        Gson gson = new Gson();
        String content = gson.toJson(params);
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.app.HiView");
            if (clazz != null) {
                HiView.report(HiView.byJson(eventId, content).putAppInfo(ctx));
            }
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException = " + e.getMessage());
        }
        RunLog.d(TAG, "report eventId = " + eventId + " content = " + content);
    }

    /**
     *  list对象转为String类型
     *
     * @param list list对象
     * @return string类型
     */
    public static String valueListToString(List<String> list) {
        // Example: ["a","b","c"] becomes "a|b|c" and an empty list becomes an empty string. A null
        // list throws NullPointerException, and null elements appear as "null".
        return String.join("|", list);
    }
}
