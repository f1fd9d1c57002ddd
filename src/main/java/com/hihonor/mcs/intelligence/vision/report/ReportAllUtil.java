/*
 * Builds vision telemetry records for each plugin module and decides how much of the caller's
 * result list to send. Each module method first rejects a null ReportInfoList and fills a
 * module-specific report bean with session, api, version and caller fields. It then branches on
 * apiName: "process" sends a batch once the list reaches a fixed size and empties it, and "close"
 * flushes whatever is left. A batch whose joined text is larger than MAXSIZE bytes goes to
 * ProcessReportUtils.randReport instead of the full-send helper. Feature-extraction reports can
 * instead be buffered per apiName in a shared static map under a write lock and sent in groups of
 * 50.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 上报工具类
 *
 */
public class ReportAllUtil {
    /**
     * 日志TAG
     */
    public static final String TAG = "ReportAllUtil";

    /**
     * 上报信息中用户类型
     */
    public static final String USER_TYPE = DataPlatformUtil.getUserType();

    /**
     * 上报信息中系统自取定位，查询手机所在地
     */
    public static String CITY_CODE;

    /**
     * 上报信息中的业务类型
     */
    public static final String BUSINESS = "visionPlatform";

    /**
     * sessionId
     */
    public static String SESSION_ID = "";

    /**
     * 获取应用包名
     */
    public static String APP_PACKAGE_NAME;

    /**
     * 批量数据存放集合
     */
    private static final Map<String, List<String>> BAT_CATCH_DATA = new HashMap<>();

    /**
     * Guards BAT_CATCH_DATA. Only the write lock is taken, in reportFeatureExtract, so the add,
     * read-back, send and clear for one apiName run as one step, and two callers cannot both see
     * 50 entries and send the same group.
     */
    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    /**
     * Upper bound in bytes for a batch's joined text. At or below it every entry goes through the
     * matching SetAll helper; above it the batch goes to randReport. Length is taken with
     * getBytes() in the default charset, which is UTF-8 on Android, so a non-ASCII character
     * counts as more than one byte.
     */
    public static final int MAXSIZE = 1024;

    /**
     * 构造函数
     */
    private ReportAllUtil() {
    }

    public static String getCityCode(Context ctx, String business) {
        // Pure delegation; the business value is passed through unchanged.
        return DataPlatformUtil.getCityCode(ctx, business);
    }

    /**
     * 通过 Binder 类获取调用者的包名
     *
     * @param context 上下文
     * @return 应用包名
     */
    public static String getAppPackageName(Context context) {
        // A null context returns the placeholder "unknown" instead of failing on
        // getPackageManager.
        if (context == null) {
            RunLog.e(TAG, "context is null.");
            return "unknown";
        }
        PackageManager manager = context.getPackageManager();
        // Binder.getCallingUid gives the uid of the process whose binder call is being handled, or
        // this process's own uid when no call is in progress. getNameForUid maps that uid to a
        // package name and can return null when the uid has no package.
        return manager.getNameForUid(Binder.getCallingUid());
    }

    /**
     * vision 插件预处理moduleName 图片分析 ,图片语义化
     *
     * @param context     上下文
     * @param cityCode    城市信息
     * @param apiName     apiName
     * @param moduleName  moduleName
     * @param searchList  引擎分析结果列表
     * @param sessionId   sessionId
     * @param pluginVer   Vision Plugin版本号
     * @param kitVer      Vision Kit版本号
     * @param appPkgName  应用包名
     */
    public static void visionAnalysisReport(Context context, String cityCode, String apiName,
                                            String moduleName, ReportInfoList searchList,
                                            String sessionId, String pluginVer, String kitVer,
                                            String appPkgName) {
        // A null list or a null value list ends the call before any bean is built. An empty list
        // still goes on, because the branches below treat emptiness per apiName.
        if (reportListIsNull("visionAnalysisReport", searchList)) {
            return;
        }
        // Summary bean for this call. Counts is always 1, and value holds the city code, whereas
        // the other module methods put the cost time there.
        VisionAnalysisReport visionAnalysisReport = new VisionAnalysisReport(context);
        visionAnalysisReport.setSessionId(sessionId);
        visionAnalysisReport.setModuleName(moduleName);
        visionAnalysisReport.setApiName(apiName);
        visionAnalysisReport.setCounts(1);
        visionAnalysisReport.setPluginVersion(pluginVer);
        visionAnalysisReport.setKitVersion(kitVer);
        visionAnalysisReport.setValue(cityCode);
        visionAnalysisReport.setAppPackageName(appPkgName);
        // On "process" nothing is sent until the list holds exactly 10 entries, so sizes 1 to 9
        // only wait. At 10 the batch is sent and the list is replaced, which restarts the count
        // for later calls. The summary bean is not sent on this path.
        if (TextUtils.equals(apiName, "process")) {
            if (searchList.getValueList().size() == 10) {
                // Example: ten entries joining to 900 bytes pass the 1024 check, and all ten go
                // out through visionAnalysisSetAll with count 10. Ten entries joining to 1500
                // bytes go to randReport under the "visionAnalysis" label instead.
                if (searchList.valueListToString(searchList.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.visionAnalysisSetAll(context, searchList, sessionId,
                            pluginVer, kitVer, 10, moduleName, appPkgName);
                } else {
                    ProcessReportUtils.randReport(searchList, context, sessionId, "visionAnalysis",
                            pluginVer, kitVer, moduleName, appPkgName);
                }
                // Replacing the list keeps the same ten entries from being sent again on the next
                // "process" call. The change is made on the caller's ReportInfoList object, so the
                // caller sees the empty list.
                searchList.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close") && searchList.getValueList().size() != 0) {
            if (searchList.valueListToString(searchList.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.visionAnalysisSetAll(context, searchList, sessionId, pluginVer,
                        kitVer, searchList.getValueList().size(), moduleName, appPkgName);
            } else {
                ProcessReportUtils.randReport(searchList, context, sessionId, "visionAnalysis",
                        pluginVer, kitVer, moduleName, appPkgName);
            }
            // Both summary sends in this method use event id 991717000. Every apiName other than
            // "process" reaches one of them.
            visionAnalysisReport.reportToCloud(context, 991717000);
        } else {
            // Any apiName that is neither "process" nor a non-empty "close" lands here and only
            // sends the summary bean.
            visionAnalysisReport.reportToCloud(context, 991717000);
        }
    }

    /**
     * vision 插件预处理moduleName 非图片分析moduleName, 该方法不区分init场景
     *
     * @param context    上下文
     * @param sessionId  sessionId
     * @param apiName    apiName
     * @param moduleName 插件moduleName
     * @param resultV    引擎分析结果列表
     * @param costTime   耗时
     * @param pluginVer  Vision Plugin版本号
     * @param kitVer     Vision Kit版本号
     * @param appPkgName 应用包名
     */
    public static void visionProcessReport(Context context, String sessionId, String apiName,
                                           String moduleName, ReportInfoList resultV,
                                           String costTime, String pluginVer, String kitVer,
                                           String appPkgName) {
        // Same flow as visionAnalysisReport: batch of 10 on "process", flush on "close". Here the
        // summary bean carries the cost time as its value and is sent with event id 991717001.
        if (reportListIsNull("visionProcessReport", resultV)) {
            return;
        }
        VisionProcessReport visionProcessReport = new VisionProcessReport(context);
        visionProcessReport.setModuleName(moduleName);
        visionProcessReport.setSessionId(sessionId);
        visionProcessReport.setApiName(apiName);
        visionProcessReport.setCounts(1);
        visionProcessReport.setValue(costTime);
        visionProcessReport.setPluginVersion(pluginVer);
        visionProcessReport.setKitVersion(kitVer);
        visionProcessReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.visionProcessSetAll(context, resultV, moduleName, 10, sessionId
                            , pluginVer, kitVer, appPkgName);
                } else {
                    ProcessReportUtils.randReport(resultV, context, sessionId, "visionProcess",
                            pluginVer, kitVer, moduleName, appPkgName);
                }
                // Resetting after a full batch keeps the next ten calls from re-sending these
                // entries.
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close") && resultV.getValueList().size() != 0) {
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.visionProcessSetAll(context, resultV, moduleName,
                        resultV.getValueList().size(), sessionId, pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "visionProcess",
                        pluginVer, kitVer, "", appPkgName);
            }
            visionProcessReport.reportToCloud(context, 991717001);
        } else {
            visionProcessReport.reportToCloud(context, 991717001);
        }
    }

    /**
     * 预处理场景上报，非init场景
     *
     * @param context    上下文
     * @param sessionId  sessionId
     * @param apiName    apiName
     * @param moduleName 插件moduleName
     * @param costTime   耗时
     * @param pluginVer  Vision Plugin版本号
     * @param kitVer     Vision Kit版本号
     * @param appPkgName 应用包名
     */
    public static void visionProcessForImageSegmentReport(Context context, String sessionId, String apiName,
                                           String moduleName, String costTime, String pluginVer, String kitVer,
                                           String appPkgName) {
        // Sends one summary record directly, with no list, no null check and no batching. The bean
        // is filled the same way as in visionProcessReport and shares its event id 991717001.
        VisionProcessReport visionProcessReport = new VisionProcessReport(context);
        visionProcessReport.setModuleName(moduleName);
        visionProcessReport.setSessionId(sessionId);
        visionProcessReport.setApiName(apiName);
        visionProcessReport.setCounts(1);
        visionProcessReport.setValue(costTime);
        visionProcessReport.setPluginVersion(pluginVer);
        visionProcessReport.setKitVersion(kitVer);
        visionProcessReport.setAppPackageName(appPkgName);
        visionProcessReport.reportToCloud(context, 991717001);
    }

    /**
     * vision 插件预处理moduleName 生成 moduleName
     *
     * @param context    上下文
     * @param apiName    apiName
     * @param moduleName 插件moduleName
     * @param sessionId  sessionId
     * @param resultV    引擎分析结果列表
     * @param costTime   耗时
     * @param pluginVer  Vision Plugin版本号
     * @param kitVer     Vision Kit版本号
     * @param appPkgName 应用包名
     */
    public static void visionGenerateReport(Context context, String apiName,
                                            String moduleName, String sessionId,
                                            ReportInfoList resultV, String costTime,
                                            String pluginVer, String kitVer, String appPkgName) {
        // Generate-module variant of the same batching. It uses a threshold of 10 and the label
        // "visionGenerate", and sends the summary with event id 991717002 for every apiName except
        // "process".
        if (reportListIsNull("visionGenerateReport", resultV)) {
            return;
        }
        VisionGenerateReport visionGenerateReport = new VisionGenerateReport(context);
        visionGenerateReport.setSessionId(sessionId);
        visionGenerateReport.setModuleName(moduleName);
        visionGenerateReport.setApiName(apiName);
        visionGenerateReport.setCounts(1);
        visionGenerateReport.setValue(costTime);
        visionGenerateReport.setPluginVersion(pluginVer);
        visionGenerateReport.setKitVersion(kitVer);
        visionGenerateReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.visionGenerateSetAll(context, resultV, moduleName, 10, sessionId,
                            pluginVer, kitVer, appPkgName);
                } else {
                    ProcessReportUtils.randReport(resultV, context, sessionId, "visionGenerate", pluginVer,
                            kitVer, moduleName, appPkgName);
                }
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close") && resultV.getValueList().size() != 0) {
            // The flush count is the list's current size, so a close after 3 unsent entries
            // reports count 3.
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.visionGenerateSetAll(context, resultV, moduleName,
                        resultV.getValueList().size(), sessionId, pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "visionGenerate",
                        pluginVer, kitVer, "", appPkgName);
            }
            visionGenerateReport.reportToCloud(context, 991717002);
        } else {
            visionGenerateReport.reportToCloud(context, 991717002);
        }
    }

    /**
     * vision 插件预处理moduleName 智能拾取 moduleName
     *
     * @param context      上下文
     * @param apiName      apiName
     * @param moduleName   插件moduleName
     * @param costTime     耗时
     * @param searchResult 引擎分析结果列表
     * @param sessionId    sessionId
     * @param pluginVer    Vision Plugin版本号
     * @param kitVer       Vision Kit版本号
     * @param appPkgName   应用包名
     */
    public static void visionSmartPickerReport(Context context, String apiName,
                                               String moduleName, String costTime,
                                               ReportInfoList searchResult, String sessionId,
                                               String pluginVer, String kitVer, String appPkgName) {
        // Smart-picker variant with a threshold of 10, the label "visionSmart" and summary event
        // id 991717003.
        if (reportListIsNull("visionSmartPickerReport", searchResult)) {
            return;
        }
        VisionSmartReport smartPickerReport = new VisionSmartReport(context);
        smartPickerReport.setSessionId(sessionId);
        smartPickerReport.setModuleName(moduleName);
        smartPickerReport.setApiName(apiName);
        smartPickerReport.setCounts(1);
        smartPickerReport.setValue(costTime);
        smartPickerReport.setKitVersion(kitVer);
        smartPickerReport.setPluginVersion(pluginVer);
        smartPickerReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (searchResult.getValueList().size() == 10) {
                if (searchResult.valueListToString(searchResult.getValueList())
                        .getBytes().length <= MAXSIZE) {
                    // This helper takes the batch count after kitVer, unlike the other SetAll
                    // helpers, where it comes earlier in the argument list.
                    ProcessReportUtils.vsionSmartSetAll(context, searchResult, moduleName, sessionId, pluginVer, kitVer, 10,
                            appPkgName);
                } else {
                    ProcessReportUtils.randReport(searchResult, context, sessionId, "visionSmart", pluginVer,
                            kitVer, moduleName, appPkgName);
                }
                searchResult.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close") && searchResult.getValueList().size() != 0) {
            if (searchResult.valueListToString(searchResult.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.vsionSmartSetAll(context, searchResult, moduleName, sessionId, pluginVer, kitVer,
                        searchResult.getValueList().size(), appPkgName);
            } else {
                ProcessReportUtils.randReport(searchResult, context, sessionId, "visionSmart", pluginVer,
                        kitVer, "", appPkgName);
            }
            smartPickerReport.reportToCloud(context, 991717003);
        } else {
            smartPickerReport.reportToCloud(context, 991717003);
        }
    }

    /**
     * imageTextImpl moduleName 场景检测
     *
     * @param context   上下文
     * @param apiName   apiName
     * @param sessionId sessionId
     * @param resultV   引擎分析结果列表
     * @param costTime  耗时
     * @param pluginVer Vision Plugin版本号
     * @param kitVer    Vision Kit版本号
     * @param appPkgName 应用包名
     */
    public static void imageTextReport(Context context, String apiName, String sessionId, ReportInfoList resultV,
                                       String costTime, String pluginVer, String kitVer, String appPkgName) {
        // Image-text variant. No module name is set on this bean, and every randReport call in
        // this method passes an empty module name.
        if (reportListIsNull("imageTextReport", resultV)) {
            return;
        }
        ImageTextReport visionAnalysisReport = new ImageTextReport(context);
        visionAnalysisReport.setSessionId(sessionId);
        visionAnalysisReport.setApiName(apiName);
        visionAnalysisReport.setValue(costTime);
        visionAnalysisReport.setCounts(1);
        visionAnalysisReport.setPluginVersion(pluginVer);
        visionAnalysisReport.setKitVersion(kitVer);
        visionAnalysisReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    RunLog.i(TAG, "all simple");
                    ProcessReportUtils.imageTextSetAll(context, resultV, sessionId, pluginVer, kitVer, 10, appPkgName);
                } else {
                    RunLog.i(TAG, "randon sample");
                    ProcessReportUtils.randReport(resultV, context, sessionId, "imageText", pluginVer, kitVer, "", appPkgName);
                }
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close")) {
            if (resultV.getValueList().size() == 0) {
                return;
            }
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.imageTextSetAll(context, resultV, sessionId, pluginVer, kitVer,
                        resultV.getValueList().size(), appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "imageText", pluginVer, kitVer, "", appPkgName);
            }
        }
    }

    /**
     * imageSegment moduleName 分割
     *
     * @param context      上下文
     * @param apiName      apiName
     * @param costTime     耗时
     * @param sessionId    sessionId
     * @param resultV      引擎分析结果列表
     * @param pluginVer    Vision Plugin版本号
     * @param kitVer       Vision Kit版本号
     * @param appPkgName 应用包名
     */
    public static void imageSegmentReport(Context context, String apiName, String costTime, String sessionId,
                                          ReportInfoList resultV, String pluginVer, String kitVer, String appPkgName) {
        // Image-segment variant. It shares the null check, bean fields and close handling with the
        // other methods, but uses a different batch size.
        if (reportListIsNull("imageSegmentReport", resultV)) {
            return;
        }
        ImageSegmentReport visionAnalysisReport = new ImageSegmentReport(context);
        visionAnalysisReport.setSessionId(sessionId);
        visionAnalysisReport.setApiName(apiName);
        visionAnalysisReport.setValue(costTime);
        visionAnalysisReport.setCounts(1);
        visionAnalysisReport.setPluginVersion(pluginVer);
        visionAnalysisReport.setKitVersion(kitVer);
        visionAnalysisReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            // The threshold here is 1, versus 10 elsewhere, so each "process" call that finds
            // exactly one entry sends it and resets the list. A list that already holds 2 or more
            // entries does not match and is only flushed on "close".
            if (resultV.getValueList().size() == 1) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.imageSegmentSetAll(context, resultV, sessionId, 1, pluginVer, kitVer, appPkgName);
                } else {
                    ProcessReportUtils.randReport(resultV, context, sessionId, "imageSegment", pluginVer,
                            kitVer, "", appPkgName);
                }
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close")) {
            if (resultV.getValueList().size() == 0) {
                return;
            }
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.imageSegmentSetAll(context, resultV, sessionId, resultV.getValueList().size(),
                        pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "imageSegment", pluginVer,
                        kitVer, "", appPkgName);
            }
        }
    }

    /**
     * imageEraser modulename
     *
     * @param context      上下文
     * @param apiName      apiName
     * @param costTime     耗时
     * @param sessionId    sessioniD
     * @param resultV      引擎分析结果列表
     * @param pluginVer    Vision Plugin版本号
     * @param kitVer       Vision Kit版本号
     * @param appPkgName   应用包名
     */
    public static void imageEraserReport(Context context, String apiName,
                                         String costTime, String sessionId,
                                         ReportInfoList resultV, String pluginVer,
                                         String kitVer, String appPkgName) {
        // Image-eraser variant with a threshold of 10 and the label "imageEraser". A "close" with
        // an empty list returns early.
        if (reportListIsNull("imageEraserReport", resultV)) {
            return;
        }
        ImageEraserReport imageEraserReport = new ImageEraserReport(context);
        imageEraserReport.setApiName(apiName);
        imageEraserReport.setValue(costTime);
        imageEraserReport.setSessionId(sessionId);
        imageEraserReport.setPluginVersion(pluginVer);
        imageEraserReport.setKitVersion(kitVer);
        imageEraserReport.setCounts(1);
        imageEraserReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.imageEraserSetAll(context, resultV, sessionId, 10, pluginVer, kitVer, appPkgName);
                } else {
                    ProcessReportUtils.randReport(resultV, context, sessionId, "imageEraser",
                            pluginVer, kitVer, "", appPkgName);
                }
                // Resetting after the tenth entry starts a fresh batch for the next call.
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close")) {
            if (resultV.getValueList().size() == 0) {
                return;
            }
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.imageEraserSetAll(context, resultV, sessionId, resultV.getValueList().size(),
                        pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils
                        .randReport(resultV, context, sessionId, "imageEraser", pluginVer, kitVer, "", appPkgName);
            }
        }
    }

    /**
     * imageComposer modulename
     *
     * @param context       上下文
     * @param apiName       apiName
     * @param costTime      耗时
     * @param sessionId     sessionId
     * @param resultV       引擎分析结果列表
     * @param pluginVer     Vision Plugin版本号
     * @param kitVer        Vision Kit版本号
     * @param appPkgName  应用包名
     */
    public static void imageComposerReport(Context context, String apiName,
                                           String costTime, String sessionId,
                                           ReportInfoList resultV, String pluginVer,
                                           String kitVer, String appPkgName) {
        // Image-composer variant with the same threshold of 10, the label "imageComposer" and the
        // same early return on an empty "close".
        if (reportListIsNull("imageComposerReport", resultV)) {
            return;
        }
        ImageComposerReport imageComposerReport = new ImageComposerReport(context);
        imageComposerReport.setApiName(apiName);
        imageComposerReport.setValue(costTime);
        imageComposerReport.setSessionId(sessionId);
        imageComposerReport.setPluginVersion(pluginVer);
        imageComposerReport.setKitVersion(kitVer);
        imageComposerReport.setCounts(1);
        imageComposerReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.imageComposerSetAll(context, resultV, sessionId, 10, pluginVer,
                            kitVer, appPkgName);
                } else {
                    ProcessReportUtils.randReport(resultV, context, sessionId, "imageComposer", pluginVer, kitVer,
                            "", appPkgName);
                }
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close")) {
            if (resultV.getValueList().size() == 0) {
                return;
            }
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.imageComposerSetAll(context, resultV, sessionId, resultV.getValueList().size()
                        , pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "imageComposer",
                        pluginVer, kitVer, "", appPkgName);
            }
        }
    }

    /**
     * smartTitle popularModule
     *
     * @param context      上下文
     * @param apiName      apiName
     * @param costTime     耗时
     * @param sessionId    sessionId
     * @param resultV      引擎分析结果列表
     * @param pluginVer    Vision Plugin版本号
     * @param kitVer       Vision Kit版本号
     * @param appPkgName   应用包名
     */
    public static void smartTitleReport(Context context, String apiName,
                                        String costTime, String sessionId,
                                        ReportInfoList resultV, String pluginVer,
                                        String kitVer, String appPkgName) {
        // Smart-title variant with a threshold of 10 and the label "smartTitle". Full batches go
        // through smartTitleSetAll.
        if (reportListIsNull("smartTitleReport", resultV)) {
            return;
        }
        SmartTitleReport smartTitleReport = new SmartTitleReport(context);
        smartTitleReport.setApiName(apiName);
        smartTitleReport.setValue(costTime);
        smartTitleReport.setSessionId(sessionId);
        smartTitleReport.setPluginVersion(pluginVer);
        smartTitleReport.setKitVersion(kitVer);
        smartTitleReport.setCounts(1);
        smartTitleReport.setAppPackageName(appPkgName);
        if (TextUtils.equals(apiName, "process")) {
            if (resultV.getValueList().size() == 10) {
                if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                    ProcessReportUtils.smartTitleSetAll(context, resultV, sessionId, 10, pluginVer, kitVer,
                            appPkgName);
                } else {
                    ProcessReportUtils
                            .randReport(resultV, context, sessionId, "smartTitle", pluginVer, kitVer, "", appPkgName);
                }
                resultV.setValueList(new ArrayList<>());
            }
        } else if (TextUtils.equals(apiName, "close")) {
            if (resultV.getValueList().size() == 0) {
                return;
            }
            // Flushes whatever is left on "close"; the byte check decides between the full send
            // and randReport, just as on the "process" path.
            if (resultV.valueListToString(resultV.getValueList()).getBytes().length <= MAXSIZE) {
                ProcessReportUtils.smartTitleSetAll(context, resultV, sessionId, resultV.getValueList().size(),
                        pluginVer, kitVer, appPkgName);
            } else {
                ProcessReportUtils.randReport(resultV, context, sessionId, "smartTitle",
                        pluginVer, kitVer, "", appPkgName);
            }
        }
    }

    /**
     * 特征提取数据上报
     *
     * @param context 上下文
     * @param report  上报数据
     * @param stagger 是否错峰上报
     */
    public static void reportFeatureExtract(Context context, FeatureExtractReport report,
                                            final boolean stagger) {
        // A null report is logged and dropped.
        if (report == null) {
            RunLog.w(TAG, "report feature data is null");
            return;
        }

        // When stagger is true, the value is buffered under its apiName. When it is false, this
        // single report is sent immediately with event id 991717010 and the cache is not touched.
        if (stagger) {
            /* 当前开关打开，数据需要存放到缓存中 */
            LOCK.writeLock().lock();
            try {
                // The new value is appended before the size check, so the 50th call's own value is
                // part of the group that call triggers.
                addCacheData(report.getApiName(), report.getValue());
                List<String> list = getCacheData(report.getApiName());

                // Example: calls 1 to 49 for apiName "a" only grow the cached list. Call 50 joins
                // all 50 values with "|" into this report's value, sends it and removes the key,
                // so call 51 starts a new list. Each apiName keeps its own count.
                if (list != null && list.size() >= 50) {
                    report.setValue(ReportUtils.valueListToString(list));
                    report.reportToCloud(context, 991717010);
                    /* 清理本地缓存 */
                    clearCacheData(report.getApiName());
                }
            } finally {
                // The unlock is in finally, so an exception from the cache or from reportToCloud
                // does not leave the write lock held.
                LOCK.writeLock().unlock();
            }
        } else {
            /* 关闭开关，直接上报 */
            report.reportToCloud(context, 991717010);
        }
    }

    /**
     * Callers must hold LOCK's write lock, because the HashMap and the lists stored in it are not
     * synchronized.
     */
    private static void addCacheData(String apiName, String value) {
        List<String> list = BAT_CATCH_DATA.get(apiName);
        // The first value for an apiName creates its list; later values append to the existing
        // list.
        if (list == null) {
            list = new ArrayList<>();
            list.add(value);
            BAT_CATCH_DATA.put(apiName, list);
        } else {
            list.add(value);
        }
    }

    /**
     * Returns the stored list itself, not a copy, so it must be read while the lock is held.
     */
    private static List<String> getCacheData(String aiName) {
        return BAT_CATCH_DATA.get(aiName);
    }

    private static void clearCacheData(String aiName) {
        // Removing the key discards the whole cached group for that apiName.
        BAT_CATCH_DATA.remove(aiName);
    }

    /**
     * 格式化耗时
     *
     * @param time  耗时
     * @param value 具体value
     * @return 返回全耗时
     */
    public static String getFormattedValueOfCost(long time, String value) {
        // Example: time 120 with value "ok" gives "120;ok". A null value becomes the text "null".
        String costTime = time + "";
        return costTime + ";" + value;
    }

    /**
     *  判断reportList是否为空
     *
     * @param reportMethodName 上报方法名
     * @param searchResult reportList
     * @return boolean
     */
    public static boolean reportListIsNull(String reportMethodName, ReportInfoList searchResult) {
        // Only null is rejected; an empty value list returns false.
        if (searchResult == null || searchResult.getValueList() == null) {
            RunLog.e(TAG, reportMethodName + " reportInfoList or valueList is null.");
            return true;
        }
        return false;
    }
}
