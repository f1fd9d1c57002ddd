/*
 * Exposes the operations service to the host app through one shared instance. The public methods
 * check their arguments and hand the work to ContentCenterPresenter or HttpClientUtil. When
 * results come back, they report the outcome through OsOperationReport before calling the caller's
 * callback. The isTestScene flag set by setTestScene is read by the four strategy and list
 * requests each time they are called. Downloads first go through createFile, which recreates the
 * target file, then stream through an adapter that reports each failure or success. Local error
 * codes are -1 for bad arguments, -13 when there is no Wi-Fi and mobile data is not allowed, and
 * -4 when the file cannot be created.
 */
package com.hihonor.osoperationsdk;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.osoperationsdk.common.LimitStrategyConfigBuilder;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;
import com.hihonor.osoperationsdk.http.DownloadCallback;
import com.hihonor.osoperationsdk.http.HttpClientUtil;
import com.hihonor.osoperationsdk.http.OsDownloadCallback;
import com.hihonor.osoperationsdk.report.OsOperationReport;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * 系统运营服务配置对外接口类
 *
 */
public class OsOperationConfig {
    /**
     * 日志信息的TAG
     */
    public static final String TAG = "OsOperationConfig";
    private volatile static OsOperationConfig instance;
    private Context mContext;
    /**
     * A plain field on the shared instance, so a value set by one caller applies to requests from
     * every caller.
     */
    private boolean isTestScene = false;
    private String packageName;
    private String appVersion;
    private DeviceInfo mDeviceInfo;
    /**
     * Filled by the init overloads. sendActivityRequest refuses to run while it is empty.
     */
    private String mEncodedDeviceInfo;

    /**
     * Holder class: INSTANCE is created when getInstance first touches Factory, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Factory {
        public static final OsOperationConfig INSTANCE = new OsOperationConfig();
    }

    private OsOperationConfig() {
    }

    /**
     * 创建下载资源的文件，已存在时先删除
     *
     * @param fileName 文件名
     * @param filePath 文件路径
     * @return File 对象，创建失败时返回 null
     */
    private File createFile(String fileName, String filePath) {
        try {
            // Example: filePath dir and fileName a.zip give dir/a.zip.
            File file = new File(filePath, fileName);
            LogUtils.i(TAG, "createFile: " + file.getPath());
            // An existing file is deleted and recreated, so the download writes into an empty
            // file. The boolean results of delete and createNewFile are not checked; only an
            // IOException leads to null.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            // The failure is logged at info level and reaches the caller only as a null return.
            LogUtils.i(TAG, "createFile failed");
            return null;
        }
    }

    /**
     * 获取 OsOperationConfig 的单实例对象（单例模式，确保应用全局只有一个实例）
     */
    public static OsOperationConfig getInstance() {
        return Factory.INSTANCE;
    }

    /**
     * 初始化方法，设置上下文并生成设备信息
     * 会创建设备信息对象并编码，为后续请求做准备
     *
     * @param context 应用上下文（非空）
     */
    private void init(Context context) {
        // With a null context, any context and device info set earlier are kept.
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            return;
        }
        mContext = context;
        // Device info is built and encoded once here, then reused by each activity request.
        mDeviceInfo = new DeviceInfo(mContext);
        mEncodedDeviceInfo = mDeviceInfo.getDeviceInfo();
    }

    /**
     * 在线程池中发送活动相关的网络请求
     *
     * @param typeId 活动代码
     * @param scene  流程代码
     * @param result 回调接口（用于接收请求结果，失败时为 null）
     */
    private void sendActivityRequest(final String typeId, final String scene, final Consumer<String> result) {
        // Fails on the calling thread: result gets null at once, whereas a real response arrives
        // on a pool thread, so the consumer must cope with either thread.
        if (mContext == null || TextUtils.isEmpty(mEncodedDeviceInfo)) {
            LogUtils.e(TAG, "context or mEncodedDeviceInfo is null");
            result.accept(null);
            return;
        }
        // The network call runs on the shared pool, so result is invoked on a pool thread and not
        // on the caller's thread.
        GlobalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = HonorAdConfig.sendActivityRequest(mContext, typeId, scene, mEncodedDeviceInfo, isTestScene);
                LogUtils.i(TAG, "sendActivityRequest response: " + response);
                result.accept(response);//接口返回信息
            }
        });
    }

    /**
     * 获取当前场景（测试或真实）
     *
     * @return true 表示测试场景，false 表示真实场景
     */
    public boolean getTestScene() {
        return isTestScene;
    }

    /**
     * 设置当前场景（测试或真实）
     * 布尔值：true 表示测试场景，false 表示真实场景
     */
    public void setTestScene(boolean testScene) {
        isTestScene = testScene;
    }

    /**
     * Also builds the device info from the caller's package name and app version. When any
     * argument is missing, all of the stored state is left as it was.
     */
    private void init(Context context, String packageName, String appVersion) {
        // 校验参数有效性，任一参数为空则终止初始化
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appVersion)) {
            LogUtils.e(TAG, "context 、packageName or appVersion is null");
            return;
        }
        LogUtils.i(TAG, "packageName: " + packageName + ", appVersion: " + appVersion);
        // 保存核心参数，后续请求需要使用
        this.mContext = context;
        this.packageName = packageName;
        this.appVersion = appVersion;
        // 生成并缓存编码后的设备信息
        mDeviceInfo = new DeviceInfo(mContext, appVersion, packageName);
        mEncodedDeviceInfo = mDeviceInfo.getDeviceInfo();
    }

    /**
     * 取消所有正在下载的资源
     */
    public void cancelAllDownloadResource() {
        LogUtils.i(TAG, "cancelAllDownloadResource start ");
        HttpClientUtil.cancelAllDownloadResource();
    }

    /**
     * 取消指定url的资源下载
     */
    public void cancelDownloadResource(final String url) {
        LogUtils.i(TAG, "cancelDownloadResource start ; url  : " + url);
        // An empty url returns before HttpClientUtil is touched.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "cancelDownload url is empty or mDownloadCallList is null or empty");
            return;
        }
        HttpClientUtil.cancelDownloadResource(url);
    }

    /**
     * 清除指定的运营资源文件。
     *
     * @param context  当前调用的上下文
     * @param opType   要删除的运营资源对应的类型
     * @param callback 回调接口
     */
    public void deleteOpsFile(Context context, String opType, ContentCenterPresenter.ResultCallback callback) {
        LogUtils.i(TAG, "downloadResource start ; opType  : " + opType);
        // 通过callback返回参数错误信息
        if (context == null) {
            callback.onResult(-1, "context is null");
            LogUtils.e(TAG, "context is null ");
            return;
        }
        // 通过callback返回参数错误信息
        if (TextUtils.isEmpty(opType)) {
            callback.onResult(-1, "opType is null");
            LogUtils.e(TAG, "opType is null ");
            return;
        }
        // The presenter's code and message are relayed unchanged.
        ContentCenterPresenter.getInstance().deleteOpsFile(context, opType, new ContentCenterPresenter.ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                callback.onResult(code, msg);
            }
        });
    }

    /**
     * 下载资源扩展方法
     *
     * @param context        上下文
     * @param url            资源下载地址，文件名取自最后一个 '/' 之后的部分
     * @param media          资源保存目录
     * @param mobileNet      在移动网络下是否允许下载
     * @param appScenceCode  业务场景代码
     * @param downloadResult 下载回调
     */
    public void downloadResource(Context context, String url, String media, boolean mobileNet, String appScenceCode, DownloadCallback downloadResult) {
        LogUtils.i(TAG, "downloadResource downloadParam  : " + url + " , resourcePath : " + media + " , supportMobileNet : " + mobileNet);
        // A null context only logs: downloadResult is not called and nothing is reported.
        if (context == null) {
            LogUtils.e(TAG, "downloadResource context is null");
            return;
        }
        // 通过callback返回网络未连接错误信息
        if (!HttpClientUtil.isWifiConnected(context) && !mobileNet) {
            // Runs before the url and path checks. For example, an empty url on mobile data with
            // mobileNet false yields -13, not -1.
            LogUtils.e(TAG, "downloadResource Download failed as the network is not currently connected to Wi-Fi");
            // Early failures are reported with a size of 0 and an empty file name, because nothing
            // has been downloaded yet.
            OsOperationReport.reportDownloadInfo(context, url, media, "", 0L, -13);
            downloadResult.onFailure(-13, new Exception("Download failed as the network is not currently connected to Wi-Fi"));
            return;
        }
        // 通过callback返回参数错误信息
        if (TextUtils.isEmpty(media) || TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "downloadResource url is null");
            OsOperationReport.reportDownloadInfo(context, url, media, "", 0L, -1);
            downloadResult.onFailure(-1, new Exception("url is null"));
            return;
        }
        // Example: a url ending in /files/pic.png gives pic.png. A url with no slash gives the
        // whole string, because lastIndexOf returns -1 and the +1 makes it 0. A url ending in a
        // slash gives an empty name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File file = createFile(fileName, media);
        // 通过callback返回文件创建错误信息
        if (file == null) {
            OsOperationReport.reportDownloadInfo(context, url, media, fileName, 0L, -4);
            downloadResult.onFailure(-4, new Exception("file is null"));
            LogUtils.e(TAG, "downloadResource file is null");
            return;
        }
        // Each failure or success is reported with the byte count reached so far before the
        // caller's callback runs. Progress is forwarded without any report.
        HttpClientUtil.downloadResource(context, url, file, mobileNet, appScenceCode, new OsDownloadCallback() {
            @Override
            public void onFailure(int code, long fileDownloadSize, Exception e) {
                OsOperationReport.reportDownloadInfo(context, url, media, fileName, fileDownloadSize,
                        code);
                downloadResult.onFailure(code, e); //通过 callback 返回下载失败信息
            }

            @Override
            public void onProgress(long progressRate, long fileDownloadSize) {
                downloadResult.onProgress(progressRate, fileDownloadSize); //通过 callback 返回下载进度
            }

            @Override
            public void onSuccess(int code, String file, long fileDownloadSize) {
                LogUtils.i(TAG, "downloadResource response  : " + file);
                //上报下载资源的接口结果
                OsOperationReport.reportDownloadInfo(context, url, media, fileName, fileDownloadSize,
                        code);
                // The file string handed back is the one HttpClientUtil supplies, not the File
                // created above.
                downloadResult.onSuccess(code, file); //通过 callback 返回下载文件信息
            }
        });
    }

    /**
     * 获取拉链策略列表——对外的接口 (全量拉取Ops接口)
     *
     * @param scene 拉链使用场景-用于区分具体使用场景，业务侧传递
     */
    public void getAllOpsList(Context context, String scene, ContentCenterPresenter.ResultCallback callback) {
        // The event with id 990183000 and the device info is sent on each call, ahead of the
        // context check.
        OsOperationReport.reportHiEventByContext(context, 990183000,
                OsOperationReport.getDeviceReportInfo(context));
        if (context == null) {
            LogUtils.e(TAG, "getAllOpsList context is null");
            // A null context yields code -1 with an empty string in place of a scene.
            callback.onResult(-1, "");
            return;
        }
        // isTestScene is read when this call is made, so changing it later does not affect a
        // request already sent.
        ContentCenterPresenter.getInstance().getAllOpsList(context, isTestScene, scene,
                new ContentCenterPresenter.ResultCallback() {
                    @Override
                    public void onResult(int code, String scene) {
                        //上报结果
                        OsOperationReport.reportAllOpsListInfo(context, code);
                        callback.onResult(code, scene);
                    }
                });
    }

    /**
     * 智能查询当前用户可能使用到的运营物料 全量拉取Ops接口
     *
     * @param limitStrategyConfigBuilder 限量策略配置
     * @param scene                      拉链使用场景-用于区分具体使用场景，业务侧传递
     */
    public void getAllOpsListFromAuto(Context context, LimitStrategyConfigBuilder limitStrategyConfigBuilder,
                                      String scene, ContentCenterPresenter.ResultCallback callback) {
        OsOperationReport.reportHiEventByContext(context, 990183000,
                OsOperationReport.getDeviceReportInfo(context));
        if (context == null) {
            LogUtils.e(TAG, "getAllOpsList context is null");
            callback.onResult(-1, "");
            return;
        }

        if (limitStrategyConfigBuilder == null) {
            // A null config is replaced by one built with default settings, so the presenter
            // receives a configuration on every call that gets this far.
            limitStrategyConfigBuilder = new LimitStrategyConfigBuilder().build();
        }

        // Uses the cached variant of the presenter call, with the same result reporting as
        // getAllOpsList.
        ContentCenterPresenter.getInstance().
                getAllOpsListWithCache(context, limitStrategyConfigBuilder, isTestScene, scene,
                        new ContentCenterPresenter.ResultCallback() {
                            @Override
                            public void onResult(int code, String scene) {
                                //上报结果
                                OsOperationReport.reportAllOpsListInfo(context, code);
                                callback.onResult(code, scene);
                            }
                        });
    }

    /**
     * 获取拉链活动策略——对外的接口 (策略客户端接口)
     *
     * @param activityMsg 活动信息--与宿主业务约定的格式
     * @param scene       拉链使用场景-用于区分具体使用场景，业务侧传递
     */
    public void getOpStrategy(Context context, String activityMsg, String scene, ContentCenterPresenter.StrategyCallback callback) {
        LogUtils.i(TAG, "getOpStrategy activityMsg: " + activityMsg + ", bundle: " + scene);
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            // A null context is answered with code -1, a message in errNo, and empty strategy and
            // ops.
            callback.onResult(-1, "getOpStrategy context is null", "","");
            return;
        }
        ContentCenterPresenter.getInstance().getOpStatus(context, activityMsg, isTestScene,
                scene, new ContentCenterPresenter.StrategyCallback() {
                    @Override
                    public void onResult(int code, String errNo, String strategy, String ops) {
                        // activityType is read from the shared presenter when the result arrives,
                        // so it reflects the presenter's state at that moment.
                        String activityType = ContentCenterPresenter.getInstance().getActivityType();
                        // errInfo is empty on success (code 0) and carries errNo otherwise. For
                        // example, code 5 with errNo E1 is reported as E1.
                        String errInfo = (code == 0 ?  "":errNo);
                        //上报策略感知的结果
                        OsOperationReport.reportActivityPloyInfo(context, activityMsg, activityType, errInfo,
                                code);
                        callback.onResult(code, errNo, strategy, ops);
                    }
                });
    }

    /**
     * 智能查询当前用户可能使用到的运营活动策略（入口功能）
     *
     * @param limitStrategyConfigBuilder 限量策略配置
     * @param activityMsg Activity信息
     * @param scene       拉链使用场景-用于区分具体使用场景，业务侧传递
     */
    public void getOpStrategyFromAuto(Context context, LimitStrategyConfigBuilder limitStrategyConfigBuilder,
                                      String activityMsg, String scene, ContentCenterPresenter.StrategyCallback callback) {
        LogUtils.i(TAG, "getOpStrategy activityMsg: " + activityMsg + ", bundle: " + scene);
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            callback.onResult(-1, "getOpStrategy context is null", "","");
            return;
        }

        if (limitStrategyConfigBuilder == null) {
            limitStrategyConfigBuilder = new LimitStrategyConfigBuilder().build();
        }

        // Cached variant of getOpStatus; its reporting and forwarding match getOpStrategy.
        ContentCenterPresenter.getInstance().getOpStatusWithCache(context, limitStrategyConfigBuilder,
                activityMsg, isTestScene, scene, new ContentCenterPresenter.StrategyCallback() {
                    @Override
                    public void onResult(int code, String errNo, String strategy, String ops) {
                        String activityType = ContentCenterPresenter.getInstance().getActivityType();
                        String errInfo = (code == 0 ?  "":errNo);
                        //上报策略感知的结果
                        OsOperationReport.reportActivityPloyInfo(context, activityMsg, activityType, errInfo,
                                code);
                        callback.onResult(code, errNo, strategy, ops);
                    }
                });
    }
}
