/*
 * A process-wide singleton that is the entry point for authenticating to a backend gateway and
 * calling it. init stores the app context, hands the gateway code to AccessUrlManager and builds
 * the CertAuthService and PkiAccessService that the auth, request and upload calls delegate to.
 * Those calls, synchronous or run on a shared thread pool, go through private helpers that check
 * initialization, network connectivity and a non-null auth type before dispatching; only PKI is
 * handled. postBytesV2 chains an object-storage upload, a form-data request carrying the upload
 * results, parsing of the response's data object and a download of the files it lists. Most calls
 * return HAS_NOT_INIT codes, empty values or nothing until init has succeeded once.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.FormDataRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.IStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.MultiPartTransferConfig;
import com.hihonor.intellianalytics.unifiedaccess.bean.ObsFileInfo;
import com.hihonor.intellianalytics.unifiedaccess.bean.ObsUploadResult;
import com.hihonor.intellianalytics.unifiedaccess.bean.ProxyStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.NetworkUtil;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class IntelligentAccessService {
    /**
     * Initialization-on-demand holder: the instance is created when this class is first loaded, on
     * the first getInstance call. Class initialization runs that creation only once, even under
     * concurrent calls.
     */
    public static class IntelligentAccessServiceHolder {
        private static IntelligentAccessService instance = new IntelligentAccessService();

        private IntelligentAccessServiceHolder() {}
    }

    /**
     * Both services stay null until initMain creates them, and every use of them is reached only
     * after an isInit check.
     */
    private CertAuthService authByPki;

    private PkiAccessService accessByPkiService;

    /**
     * Volatile so the unlocked read in init and the guard checks in the other methods see the true
     * written after initMain completes.
     */
    private volatile boolean isInit;

    private final Object initLock = new Object();

    /**
     * 初始化时传入的网关，未指定serverUrl时使用
     */
    private String initRequestGateWay = "";

    /**
     * Default auth version for the authSync and authAsync overloads that take no isAuthV2
     * argument; it is copied from the conf in initMain.
     */
    private boolean isAuthV2 = false;

    private IntelligentAccessService() {
    }

    /**
     * getInstance
     *
     * @return IntelligentAccessService
     */
    public static IntelligentAccessService getInstance() {
        return IntelligentAccessServiceHolder.instance;
    }

    /**
     * Runs once under initLock. It publishes the app context first because the network checks in
     * the other methods read it back through EnvironmentUtil.getAppContext.
     */
    private void initMain(IntelligentAccessConf conf) {
        RunLog.i(TAG, "init main context is " + conf.getContext());
        EnvironmentUtil.setAppContext(conf.getContext());
        int keepAliveTime = conf.getKeepAliveTime();
        // Only a positive keep-alive is passed to HttpUtils; zero or a negative value skips this
        // call.
        if (keepAliveTime > 0) {
            HttpUtils.getInstance(keepAliveTime);
        }
        // The raw gateway code goes to AccessUrlManager. The converted name is kept locally as the
        // fallback server URL and is also handed to CertAuthService.
        AccessUrlManager.getInstance().setRequestGateWay(conf.getRequestGateWay());
        initRequestGateWay = convertRequestGateWay(conf.getRequestGateWay());
        RunLog.i(TAG, "initRequestGateWay : " + initRequestGateWay);
        isAuthV2 = conf.getIsAuthV2();
        authByPki = new CertAuthService(initRequestGateWay, isAuthV2);
        accessByPkiService = new PkiAccessService();

    }

    /**
     * 获取版本号
     *
     * @return Version Code
     */
    public long getVersion() {
        return 9055;
    }

    /**
     * 初始化接口
     * 只有第一次调用生效，后续调用被忽略
     *
     * @param conf 初始化信息
     */
    public void init(IntelligentAccessConf conf) {
        // A null conf or context is rejected before locking and leaves isInit false, so a later
        // valid call can still initialize.
        if (conf == null || conf.getContext() == null) {
            RunLog.e(TAG, "init conf or conf.context is null");
            return;
        }
        // Double-checked locking: the inner check stops a thread that waited on the lock from
        // rerunning initMain. isInit is set last, so it becomes true only once both services
        // exist.
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initMain(conf);
                    isInit = true;
                }
            }
        }
    }

    /**
     * auth IntelligentAccessAuthResp
     *
     * @param authType  authType
     * @param serverUrl serverUrl
     * @param isAuthV2   authV2
     * @param authMode   authMode
     * @return IntelligentAccessAuthResp
     */
    private IntelligentAccessAuthResp auth(IntelligentAccessAuthType authType, String serverUrl, boolean isAuthV2,
                                           AuthMode authMode) {
        // Checks run in a fixed order and the first failure decides the code: not initialized,
        // then no network, then a null auth type. For example, a call before init with a null type
        // yields HAS_NOT_INIT, not UN_MATCHING_AUTH_TYPE.
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed");
            return new IntelligentAccessAuthResp(AuthCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "auth: network is not connected");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        if (authType == null) {
            RunLog.e(TAG, "auth: auth type is null");
            return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        switch (authType) {
            case PKI:
                return authByPki.auth(serverUrl, isAuthV2, authMode);
            default:
                return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * isErrorParam IntelligentAccessResponse
     *
     * @param authType authType
     * @return IntelligentAccessResponse
     */
    private IntelligentAccessResponse isErrorParam(IntelligentAccessAuthType authType) {
        // Shared precheck for the request and upload helpers. It returns the first failing
        // response, in the same order as auth, or null to mean every check passed and the caller
        // may dispatch.
        if (!isInit) {
            RunLog.e(TAG, "isErrorParam: init failed");
            return new IntelligentAccessResponse(AccessCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "isErrorParam: network is not connected");
            return new IntelligentAccessResponse(AccessCodeDesc.NET_DISCONNECT);
        }
        if (authType == null) {
            RunLog.e(TAG, "isErrorParam: auth type is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        return null;
    }

    /**
     * request IntelligentAccessResponse
     *
     * @param asContext asContext
     * @param body      body
     * @return IntelligentAccessResponse
     */
    private IntelligentAccessResponse request(IntelligentAccessContext asContext, String body) {
        // asContext must be non-null; its auth type drives both the precheck and the dispatch
        // below.
        IntelligentAccessResponse errResp = isErrorParam(asContext.getAuthType());
        if (errResp != null) {
            return errResp;
        }
        switch (asContext.getAuthType()) {
            case PKI:
                return accessByPkiService.execute(asContext, body);
            default:
                RunLog.e(TAG, "request: unsupported auth type: " + asContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    private IntelligentAccessResponse requestV2(IntelligentAccessContext asContext, FormDataRequest formDataRequest) {
        IntelligentAccessResponse errResp = isErrorParam(asContext.getAuthType());
        if (errResp != null) {
            return errResp;
        }
        switch (asContext.getAuthType()) {
            case PKI:
                return accessByPkiService.execute(asContext, formDataRequest);
            default:
                RunLog.e(TAG, "request: unsupported auth type: " + asContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * uploadBytes IntelligentAccessResponse
     *
     * @param asContext               asContext
     * @param intelliAccessByteRequest request
     * @return IntelligentAccessResponse
     */
    private IntelligentAccessResponse uploadBytes(IntelligentAccessContext asContext,
                                                  IntelliAccessByteRequest intelliAccessByteRequest) {
        // The null-request check comes before isErrorParam, so a null request yields
        // UPLOAD_FILES_EMPTY even when not initialized or offline.
        if (intelliAccessByteRequest == null) {
            RunLog.e(TAG, "uploadBytes: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse errResp = isErrorParam(asContext.getAuthType());
        if (errResp != null) {
            return errResp;
        }
        switch (asContext.getAuthType()) {
            case PKI:
                return accessByPkiService.executeUploadBytes(asContext, intelliAccessByteRequest);
            default:
                RunLog.e(TAG, "uploadBytes: unsupported auth type: " + asContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * uploadBytes IntelligentAccessResponse
     *
     * @param asContext               asContext
     * @param intelliAccessByteRequest request
     * @param callback                callback
     * @return IntelligentAccessResponse
     */
    private IntelligentAccessResponse uploadBytes(IntelligentAccessContext asContext,
                                                  IntelliAccessByteRequest intelliAccessByteRequest, AbstractStatusCallback callback) {
        // Same check order as the overload above; the callback is passed to the PKI service
        // unchanged.
        if (intelliAccessByteRequest == null) {
            RunLog.e(TAG, "uploadBytes: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse errResp = isErrorParam(asContext.getAuthType());
        if (errResp != null) {
            return errResp;
        }
        switch (asContext.getAuthType()) {
            case PKI:
                return accessByPkiService.executeUploadBytes(asContext, intelliAccessByteRequest, callback);
            default:
                RunLog.e(TAG, "uploadBytes: unsupported auth type: " + asContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * uploadFiles IntelligentAccessResponse
     *
     * @param asContext          asContext
     * @param intelliAccessRequest request
     * @return IntelligentAccessResponse
     */
    private IntelligentAccessResponse uploadFiles(IntelligentAccessContext asContext,
                                                  IntelliAccessFileRequest intelliAccessRequest) {
        if (intelliAccessRequest == null) {
            RunLog.e(TAG, "uploadFiles: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse errResp = isErrorParam(asContext.getAuthType());
        if (errResp != null) {
            return errResp;
        }
        switch (asContext.getAuthType()) {
            case PKI:
                return accessByPkiService.executeUploadFiles(asContext, intelliAccessRequest);
            default:
                RunLog.e(TAG, "uploadFiles: unsupported auth type: " + asContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * releaseIdleConnection
     */
    public void releaseIdleConnection() {
        // Evicts the pooled connections of the shared HttpUtils client; nothing happens before
        // init.
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed when releaseIdleConnection");
            return;
        }
        RunLog.i(TAG, "start release idle connection.");
        HttpUtils.getInstance().evictAll();
    }

    /**
     * auth 同步接口 IntelligentAccessAuthResp
     * 用于预连接
     *
     * @param authType 认证方式
     * @return auth response
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType) {
        // Uses the gateway name derived at init as the server URL, together with the init-time
        // auth version.
        return auth(authType, this.initRequestGateWay, this.isAuthV2, AuthMode.PRECONNECT);
    }

    /**
     * auth 同步接口 IntelligentAccessAuthResp
     * 用于预连接
     *
     * @param authType 认证方式
     * @param serverUrl 后台服务地址(业务后台地址空间)
     * @return auth response
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String serverUrl) {
        // A null or empty serverUrl falls back to the init gateway name; before init that name is
        // the empty initial value, but auth then returns HAS_NOT_INIT anyway.
        return auth(authType, serverUrl == null || TextUtils.isEmpty(serverUrl) ? this.initRequestGateWay : serverUrl,
            this.isAuthV2, AuthMode.PRECONNECT);
    }

    /**
     * auth 同步接口 IntelligentAccessAuthResp
     * 用于预连接
     *
     * @param authType 认证方式
     * @param serverUrl 后台服务地址(业务后台地址空间)
     * @param isAuthV2 认证版本
     * @return auth response
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String serverUrl,
        boolean isAuthV2) {
        // Delegates to the four-argument form, so the same empty-URL fallback applies.
        return authSync(authType, serverUrl, isAuthV2, AuthMode.PRECONNECT);
    }

    /**
     * auth 同步接口 IntelligentAccessAuthResp
     * 用于预连接
     *
     * @param authType  认证方式
     * @param serverUrl 后台服务地址(业务后台地址空间)
     * @param isAuthV2  认证版本
     * @param authMode  鉴权方式
     * @return auth response
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String serverUrl, boolean isAuthV2,
        AuthMode authMode) {
        // The authAsync overloads that take a serverUrl pass it on unchanged, with no such
        // fallback.
        String url = serverUrl == null || TextUtils.isEmpty(serverUrl) ? this.initRequestGateWay : serverUrl;
        return auth(authType, url, isAuthV2, authMode);
    }

    /**
     * auth 异步接口
     * callback onResult in sub thread
     * 用于预连接
     *
     * @param authType 认证方式
     * @param callback 回调
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback) {
        // A null callback ends the call after the log, since there would be nowhere to deliver the
        // result.
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // auth runs on a pooled worker thread and onResult is invoked on that same thread, not on
        // the caller's thread.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                () -> callback.onResult(auth(authType, initRequestGateWay, isAuthV2, AuthMode.PRECONNECT)));
    }

    /**
     * auth 异步接口
     * callback onResult in sub thread
     * 用于预连接
     *
     * @param authType 认证方式
     * @param callback 回调
     * @param serverUrl 后台服务地址(业务后台地址空间)
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback, String serverUrl) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // serverUrl goes to auth unchanged even when empty. isAuthV2 is the field's value at the
        // moment the task runs.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                () -> callback.onResult(auth(authType, serverUrl, isAuthV2, AuthMode.PRECONNECT)));
    }

    /**
     * auth 异步接口
     * callback onResult in sub thread
     * 用于预连接
     *
     * @param authType 认证方式
     * @param callback 回调
     * @param serverUrl 后台服务地址(业务后台地址空间)
     * @param isAuthV2 认证版本
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback, String serverUrl,
        boolean isAuthV2) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // The explicit isAuthV2 overrides the init-time default for this call only.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
            () -> callback.onResult(auth(authType, serverUrl, isAuthV2, AuthMode.PRECONNECT)));
    }

    /**
     * request 同步接口 IntelligentAccessResponse
     * 用于json类型的请求
     *
     * @param asContext asContext
     * @param body      body
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse requestSync(IntelligentAccessContext asContext, String body) {
        return request(asContext, body);
    }

    /**
     * Form-data counterpart of requestSync, with the same prechecks through requestV2.
     */
    public IntelligentAccessResponse requestSyncV2(IntelligentAccessContext asContext, FormDataRequest formDataRequest) {
        return requestV2(asContext, formDataRequest);
    }

    /**
     * request 异步接口
     * callback onResult in sub thread
     * 可以调用在主线程中
     *
     * @param asContext asContext
     * @param body      body
     * @param callback  callback
     */
    public void requestAsync(IntelligentAccessContext asContext, String body, IntelliAccessCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "requestAsync callback is null");
            return;
        }
        // The result of request, including any precheck failure code, is delivered through
        // onResult on a pool thread.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                () -> callback.onResult(request(asContext, body)));
    }

    /**
     * uploadFiles 同步接口
     *
     * @param asContext asContext
     * @param request   IntelliAccessFileRequest
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse uploadFilesSync(IntelligentAccessContext asContext,
                                                     IntelliAccessFileRequest request) {
        return uploadFiles(asContext, request);
    }

    /**
     * Byte upload without a status callback; a null request yields UPLOAD_FILES_EMPTY before the
     * other checks.
     */
    public IntelligentAccessResponse uploadBytesSync(IntelligentAccessContext asContext,
                                                     IntelliAccessByteRequest request) {
        return uploadBytes(asContext, request);
    }

    /**
     * uploadBytes 同步接口
     *
     * @param asContext                  asContext
     * @param intelliAccessFileByteRequest request
     * @param callback                   callback
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse uploadBytesSync(IntelligentAccessContext asContext,
            IntelliAccessByteRequest intelliAccessFileByteRequest, IStatusCallback callback) {
        // The caller's IStatusCallback is wrapped in a ProxyStatusCallback because the private
        // overload takes an AbstractStatusCallback.
        return uploadBytes(asContext, intelliAccessFileByteRequest, new ProxyStatusCallback(callback));
    }

    /**
     * postBytesV2 同步接口
     * 上传obs
     *
     * @param asContext                  asContext
     * @param intelliAccessFileByteRequest request
     * @param callback                   callback
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse postBytesV2(IntelligentAccessContext asContext,
            IntelliAccessByteRequest intelliAccessFileByteRequest, IStatusCallback callback) {
        // Null arguments are checked before isInit. Network connectivity is not checked before the
        // upload; requestV2 checks it afterwards through isErrorParam.
        if (asContext == null || intelliAccessFileByteRequest == null) {
            RunLog.e(TAG, "postBytes asContext or intelliAccessByteRequest is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        if (!isInit) {
            RunLog.e(TAG, "postBytesV2: init failed");
            return new IntelligentAccessResponse(AccessCodeDesc.HAS_NOT_INIT);
        }

        // Without a per-context config, a default is built from the context's timeout cast to int,
        // with an empty first argument and both flags true.
        MultiPartTransferConfig config = asContext.getMultiPartTransferConfig() != null
            ? asContext.getMultiPartTransferConfig()
            : new MultiPartTransferConfig("", (int) asContext.getTimeOut(), true, true);
        MultipartTransferClient multipartTransferClient =
            new MultipartTransferClient(EnvironmentUtil.getAppContext(), config);
        // 透传取header中的traceId
        intelliAccessFileByteRequest.sessionId = (String) asContext.getHeaders().get("x-trace-id");
        // The context's x-trace-id header, the same key DeviceHeaders.getHeaders fills with a
        // fresh UUID, has just been copied into sessionId. That id is later passed to
        // downloadFromObs.
        List<ObsUploadResult> obsUploadResultList =
            multipartTransferClient.uploadToObs(intelliAccessFileByteRequest, null);
        // Returns ACCESS_FAILED when nothing was uploaded or any result is null or has a
        // non-success code, so no metadata request is sent after a partial upload.
        if (obsUploadResultList.isEmpty() || !checkUploadSuccess(obsUploadResultList)) {
            RunLog.e(TAG, "file upload failed");
            return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED);
        }
        // Times only the requestV2 round trip, for the log below.
        long execRequestTime = System.currentTimeMillis();
        // Sends two form fields: the request's metadata as clientContext, and the upload results
        // serialized to JSON as obsFileInfo.
        IntelligentAccessResponse response = requestV2(asContext,
            new FormDataRequest(Pair.create("clientContext", intelliAccessFileByteRequest.getMetaData()),
            Pair.create("obsFileInfo", GsonUtils.createInstanceByDefault().toJson(obsUploadResultList))));
        execRequestTime = System.currentTimeMillis() - execRequestTime;
        // Yields the response's data object, or null when the body fails to parse or its code is
        // not success. A parsed body also has its code and message recorded on the response.
        JsonObject responseJson = parseIntelligentAccessResponse(response);
        // A null data object, or one without fileList, gives an empty list here.
        List<ObsFileInfo> obsFileInfoList = pareObsFileInfos(responseJson);
        // The download results are attached to the same response that is returned to the caller.
        response.obsDownloadResultList = MultipartTransferClient.downloadFromObs(intelliAccessFileByteRequest.sessionId,
            obsFileInfoList, config, null);

        // Logs only the first upload and first download entries; an empty download list logs -1
        // for size and time and adds -1 to the total. For example, uploadTime 300, exec 120 and
        // downloadTime 80 log a total of 500.
        RunLog.i(TAG, "upload size: " + obsUploadResultList.get(0).uploadSize + ", time: "
            + obsUploadResultList.get(0).uploadTime + ", exec time: " + execRequestTime + ", download size: "
            + (response.obsDownloadResultList.isEmpty() ? -1L : response.obsDownloadResultList.get(0).downloadSize)
            + ", downloadTime: "
            + (response.obsDownloadResultList.isEmpty() ? -1L : response.obsDownloadResultList.get(0).downloadTime)
            + ", total: " + (obsUploadResultList.get(0).uploadTime + execRequestTime + (response.obsDownloadResultList
            .isEmpty() ? -1L : response.obsDownloadResultList.get(0).downloadTime)));
        return response;
    }

    /**
     * createWsClient
     *
     * @param intelliAccessContext asContext
     * @param asyncWebSocketListener asWebSocketListener
     * @return WebSocket
     */
    public Optional<WebSocket> createWsClient(IntelligentAccessContext intelliAccessContext,
            WebSocketListener asyncWebSocketListener) {
        // Before init, returns an empty Optional; otherwise the PKI service's result is returned
        // as it is.
        if (!isInit) {
            RunLog.e(TAG, "createWsClient: init failed");
            return Optional.empty();
        }
        return accessByPkiService.createWsClient(intelliAccessContext, asyncWebSocketListener);
    }

    /**
     * cancelBySessionId
     *
     * @param asSessionId sessionId
     * @return boolean
     */
    public boolean cancelBySessionId(String asSessionId) {
        // Does not check isInit, and returns true without looking at what either cancel call
        // finds.
        HttpUtils.getInstance().cancel(asSessionId);
        MultipartTransferClient.cancel(asSessionId);
        return true;
    }

    public String getArea() {
        // Empty string before init; otherwise the area as AccessUrlManager reports it.
        if (!isInit) {
            RunLog.e(TAG, "getArea: init failed");
            return "";
        }
        return AccessUrlManager.getInstance().getArea();
    }

    /**
     * The converted gateway name, or the empty initial value before init.
     */
    public String getDefaultGateWay() {
        return this.initRequestGateWay;
    }

    /**
     * pareObsFileInfos
     *
     * @param context asResponseContext
     * @return List<ObsFileInfo>
     */
    private List<ObsFileInfo> pareObsFileInfos(JsonObject context) {
        // A null context or a missing fileList both give an empty list. Each array element is
        // deserialized into an ObsFileInfo with a default Gson instance.
        List<ObsFileInfo> obsFileInfoList = new ArrayList<>();
        if (context != null) {
            Optional.ofNullable(context.getAsJsonArray("fileList")).ifPresent(fileListParam -> fileListParam
                    .forEach(obj -> obsFileInfoList.add(
                            GsonUtils.createInstanceByDefault().fromJson(obj, ObsFileInfo.class))));
        }
        return obsFileInfoList;
    }

    /**
     * convertRequestGateWay
     *
     * @param requestGateWay requestGateWay
     * @return gateWay
     */
    private String convertRequestGateWay(int requestGateWay) {
        // Codes 1 to 7 each map to a fixed gateway name. Any other value, including 0 or a
        // negative number, gets the default; e.g. 2 gives "dataPlatformGateway" and 9 gives
        // "businessGateway".
        String gateWay;
        if (requestGateWay == 1) {
            gateWay = "openAiGateway";
        } else if (requestGateWay == 2) {
            gateWay = "dataPlatformGateway";
        } else if (requestGateWay == 3) {
            gateWay = "voiceGateway";
        } else if (requestGateWay == 4) {
            gateWay = "officeGateway";
        } else if (requestGateWay == 5) {
            gateWay = "AIDataPlatformGateway";
        } else if (requestGateWay == 6) {
            gateWay = "AIDataPlatformNorthGateway";
        } else if (requestGateWay == 7) {
            gateWay = "unifiedAccessOverseaUrl";
        } else {
            gateWay = "businessGateway";
        }
        return gateWay;
    }

    private boolean checkUploadSuccess(List<ObsUploadResult> obsUploadResultList) {
        // A null or empty list counts as failure, and one null entry or non-success code fails the
        // whole list. For example, codes success, success, failure return false.
        if (obsUploadResultList == null || obsUploadResultList.isEmpty()) {
            return false;
        }
        for (ObsUploadResult result : obsUploadResultList) {
            if (result == null || result.resultCode != AccessCodeDesc.ACCESS_SUCCESS.getCode()) {
                return false;
            }
        }
        return true;
    }

    /**
     * parseIntelligentAccessResponse
     *
     * @param responseContext asResponseContext
     * @return "data" object of the response body, null if the request failed
     */
    private JsonObject parseIntelligentAccessResponse(IntelligentAccessResponse responseContext) {
        if (responseContext == null) {
            return null;
        }

        // The AtomicReference is a holder the lambda can write into. It stays null when parsing
        // fails or the code is not success.
        AtomicReference<JsonObject> responseBodyJson = new AtomicReference<>();
        GsonUtils.parseStrToObject(responseContext.getResponseBody(), JsonObject.class).ifPresentOrElse(
                (body) -> parseResponseBody(responseContext, responseBodyJson, body),
                IntelligentAccessService::logParseError);
        return responseBodyJson.get();

    }

    private static void parseResponseBody(IntelligentAccessResponse response, AtomicReference<JsonObject> data,
            JsonObject body) {
        // A missing code field becomes "", which never equals the string form of an int, so that
        // body takes the error path.
        String microServiceCode =
                Optional.of(body).map(IntelligentAccessService::getCodeElement).map(JsonElement::getAsString)
                        .orElse("");
        // The comparison is on strings, so a numeric JSON code also matches through getAsString
        // when its digits equal the success code.
        if (!String.valueOf(AccessCodeDesc.ACCESS_SUCCESS.getCode()).equals(microServiceCode)) {
            String message =
                    Optional.of(body).map(IntelligentAccessService::getMessageElement).map(JsonElement::getAsString)
                            .orElse("");
            response.microServiceCode = microServiceCode;
            response.microServiceMsg = message;
            RunLog.e(TAG, "request cloud error code = " + microServiceCode + ", message: " + message);
            return;
        }
        // On success, the stored value comes from the data member. If that member is absent,
        // getAsJsonObject returns null, and so does parseIntelligentAccessResponse.
        response.microServiceCode = String.valueOf(AccessCodeDesc.ACCESS_SUCCESS.getCode());
        response.microServiceMsg = "OK";
        data.set(body.getAsJsonObject("data"));
    }

    private static void logParseError() {
        RunLog.e(TAG, "rsp body parse error");
    }

    private static JsonElement getMessageElement(JsonObject jsonObject) {
        return jsonObject.get("message");
    }

    private static JsonElement getCodeElement(JsonObject jsonObject) {
        return jsonObject.get("code");
    }

    /**
     * As a compile-time constant it can be used from every method, even though it is declared
     * last.
     */
    private static final String TAG = "IntelligentAccessService";
}
