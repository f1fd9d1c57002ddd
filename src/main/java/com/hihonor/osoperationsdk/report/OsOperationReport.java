/*
 * Builds JSON reports about the host app and its operation activities and sends them as system
 * events through HiViewEx. getDeviceReportInfo only returns a device JSON string to its caller.
 * The three report methods each build a JSONObject that starts with the package name, log it, and
 * pass its text to reportHiEventByContext with one of the event id constants.
 * reportHiEventByContext is the single send point, so null-context and missing-API handling live
 * there for every report.
 */
package com.hihonor.osoperationsdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.common.SystemUtils;
import com.hihonor.osoperationsdk.contenCenter.SchemaEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OsOperationReport
 */
public class OsOperationReport {

    private static final String TAG = "OsOperationReport";

    // SDK版本标识
    public static final String SDK_VSNAME = "10.0.1.012";
    public static final String SDK_VSCODE = "100001012";

    /**
     * Each event id is the first argument of HiViewEx.byContent, and each report method below is
     * tied to exactly one of them.
     */
    public static final int DEVICE_INFO_REPORT = 990183000; // 手机信息上报

    public static final int ALL_OPS_LIST_INFO_REPORT = 990183001; // 所有运营活动列表上报

    public static final int ACTIVITY_PLOY_INFO_REPORT = 990183002; // 单个运营活动信息上报

    public static final int DOWNLOAD_RESOURCE_INFO_REPORT = 990183003; // 资源拉取与下载信息上报

    /**
     * Returns the JSON text with package name, app version, device category and SDK version, or an
     * empty string if any put fails.
     */
    public static String getDeviceReportInfo(Context context) {
        String result = "";
        try {
            String appVer = SystemUtils.getAppVersionName(context, context.getPackageName(), "");
            // 包名、应用版本号、设备类型、sdk版本号
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("pkgName", context.getPackageName());
            deviceObject.put("appVersion", appVer);
            deviceObject.put("deviceCategory", SystemUtils.getDeviceCategory());
            deviceObject.put("sdkVersion", SDK_VSNAME); // 带. 格式10.0.1.001
            result = deviceObject.toString();
            LogUtils.i(TAG, "getDeviceReportInfo:" + result);
        } catch (JSONException ex) {
            Log.e(TAG, "getDeviceInfo json error", ex);
        }
        return result;
    }

    public static void reportActivityPloyInfo(Context context, String activityPara, String activityType, String reason,
            int resultCode) {
        try {
            // A null or empty activity JSON leaves nothing to describe, so no event is sent at
            // all.
            if (TextUtils.isEmpty(activityPara)) {
                LogUtils.i(TAG, "reportActivityPloyInfo activityParam is null");
                return;
            }
            Gson gson = new Gson();
            // The activity JSON is parsed into SchemaEntity.Ops only to take its activity code,
            // process code and update time; no other parsed field is forwarded.
            SchemaEntity.Ops ops = gson.fromJson(activityPara, SchemaEntity.Ops.class);
            LogUtils.i(TAG, "parse activityPara end");
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("pkgName", context.getPackageName());
            deviceObject.put("activityCode", ops.getActivityCode());
            deviceObject.put("processCode", ops.getProcessCode());
            deviceObject.put("updateTime", ops.getUpdateTime());
            // activityType, the free-text reason and resultCode are passed through from the caller
            // unchanged, so the event ties an outcome to the parsed activity identity.
            deviceObject.put("activityType", activityType);
            deviceObject.put("message", reason);
            deviceObject.put("resultCode", resultCode);
            LogUtils.i(TAG, "reportActivityPloyInfo:" + deviceObject.toString());
            reportHiEventByContext(context, ACTIVITY_PLOY_INFO_REPORT, deviceObject.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "reportActivityPloyInfo json error", ex);
        }
    }

    /**
     * Sends only the package name and result code under ALL_OPS_LIST_INFO_REPORT.
     */
    public static void reportAllOpsListInfo(Context context, int resultCode) {
        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("pkgName", context.getPackageName());
            deviceObject.put("resultCode", resultCode);
            LogUtils.i(TAG, "reportAllOpsListInfo:" + deviceObject.toString());
            reportHiEventByContext(context, ALL_OPS_LIST_INFO_REPORT, deviceObject.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "reportAllOpsListInfo json error", ex);
        }
    }

    public static void reportDownloadInfo(Context context, String url, String fileHash, String filePath, long fileSize,
            int resultCode) {
        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("pkgName", context.getPackageName());
            deviceObject.put("downloadUrl", url);
            deviceObject.put("resourcePath", fileHash);
            deviceObject.put("fileName", filePath);
            // The size is sent as a string, so 2048 becomes "2048", while resultCode stays a JSON
            // number.
            deviceObject.put("fileSize", fileSize + "");
            deviceObject.put("resultCode", resultCode);
            LogUtils.i(TAG, "reportDownloadInfo:" + deviceObject.toString());
            reportHiEventByContext(context, DOWNLOAD_RESOURCE_INFO_REPORT, deviceObject.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "reportDownloadInfo json error", ex);
        }
    }

    /**
     * 上报事件
     *
     * @param context Context
     * @param eventId event id
     * @param content 事件内容
     */
    public static void reportHiEventByContext(Context context, int eventId, String content) {
        // Without a context no event can be built, so the call is dropped with a warning rather
        // than throwing.
        if (context == null) {
            LogUtils.w(TAG, "reportHiEventByContext context is null");
            return;
        }
        // Null content is replaced by an empty string so byContent always receives a non-null
        // payload.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        try {
            HiViewEx.report(HiViewEx.byContent(eventId, context, content));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            LogUtils.e(TAG, "NoClassDefFoundError");
        }
    }
}
