/*
 * Wraps one caller's connection to the remote risk service and its calls on that service, handing
 * the binding and the remote interface to the shared RiskServiceClientManager singleton. init must
 * succeed first: it stores the model flag and the callback and records the manager's connect
 * result. detect returns null until hasConnected is true, checks its arguments, calls the remote
 * API and turns any failure into null. destroy disconnects this client and clears its state, so a
 * second call only logs a warning.
 */
package com.hihonor.aipluginengine.risk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.risk.remote.DetectResult;

/**
 * RiskClient
 *
 */
public class RiskServiceClient {
    private static final String TAG = "RiskServiceClient";

    /**
     * MODE_MIN
     */
    public static final int MODE_MIN = 0;
    /**
     * 模型+点名字词+自定义规则
     */
    public static final int MODE_ALL = 0;
    /**
     * 自带模型+点名字词
     */
    public static final int MODE_BASE = 1;
    /**
     * 自定义规则
     */
    public static final int MODE_RULE = 2;
    /**
     * 自定义规则 (不执行自带模型)
     */
    public static final int MODE_ONLY_CUS_RULE = 3;
    /**
     * MODE_MAX
     */
    public static final int MODE_MAX = 3;

    private boolean isModel;

    /**
     * Set from connectService in init and cleared by destroy; hasConnected needs this flag as well
     * as the manager's shared connection state.
     */
    private boolean isInit;

    /**
     * Non-null from the first init that passes the argument check until destroy, which treats null
     * as already destroyed.
     */
    private RiskServiceConnectCallback riskServiceConnectCallback;

    /**
     * 是否已经绑定service
     *
     * 
     * @return 是否已经绑定service
     */
    public boolean hasConnected() {
        return isInit
            && RiskServiceClientManager.getInstance().hasConnected();
    }

    /**
     * 初始化
     *
     * 
     * @param context    上下文
     * @param callback   回调
     * @return 初始化结果
     * Deprecated
     */
    @Deprecated
    public boolean init(Context context, RiskServiceConnectCallback callback) {
        // The older overload always asks for the model by passing true for isModel.
        return init(context, true, callback);
    }

    /**
     * 初始化
     *
     * 
     * @param context    上下文
     * @param isModel    是否使用模型
     * @param callback   回调
     * @return 初始化结果
     */
    public boolean init(Context context, boolean isModel,
                        RiskServiceConnectCallback callback) {
        // Null arguments return false before any field changes, so state from an earlier init
        // stays as it was.
        if (context == null || callback == null) {
            LogUtil.error(TAG,
                "context and serviceConnectCallback should not be null.");
            return false;
        }

        this.isModel = isModel;
        riskServiceConnectCallback = callback;

        RiskServiceClientManager manager = RiskServiceClientManager.getInstance();
        // The callback and the flag are kept even when connecting fails, so destroy can still
        // disconnect this client.
        isInit = manager.connectService(this, context);
        return isInit;
    }

    /**
     * 初始化Risk服务
     *
     * 
     */
    void initRisk() {
        // A RemoteException is only logged, and the caller gets no signal that the remote init
        // failed.
        try {
            RiskServiceClientManager.getInstance()
                .getRiskServiceApi()
                .initRisk(isModel);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect initRisk error: " + e);
        }
    }

    public RiskServiceConnectCallback getServiceConnectCallback() {
        return riskServiceConnectCallback;
    }

    /**
     * 销毁
     *
     * 
     */
    public void destroy() {
        if (riskServiceConnectCallback == null) {
            LogUtil.warning(TAG, "risk service is already destroyed.");
            return;
        }

        RiskServiceClientManager riskClientManager = RiskServiceClientManager.getInstance();
        riskClientManager.disconnectService(this);
        isInit = false;
        riskServiceConnectCallback = null;
    }

    /**
     * detect
     *
     * 
     * @param businessIdentity   业务唯一标识
     * @param input              json格式文本
     * @param mode               检测模式（0-模型+自定义规则），（1-模型），（2-自定义规则）（3-只走自定义规则，不走自带模型）
     * @return 内置风控输出结果（服务）
     */
    public DetectResult detect(String businessIdentity, String input, int mode) {
        LogUtil.info(TAG, "detect risk start");
        // Checks run in this order, and each failure returns null, the same value as a remote
        // error, so null alone does not say which step failed.
        if (!hasConnected()) {
            LogUtil.error(TAG, "client is not init or service is unbind");
            return null;
        }

        if (TextUtils.isEmpty(input)) {
            LogUtil.error(TAG, "input is null");
            return null;
        }

        if (TextUtils.isEmpty(businessIdentity)) {
            LogUtil.error(TAG, "businessIdentity is null");
            return null;
        }
        // Valid modes are 0 to 3 inclusive; MODE_ALL equals MODE_MIN and MODE_ONLY_CUS_RULE equals
        // MODE_MAX, so mode 3 passes while 4 or -1 returns null.
        if (mode < MODE_MIN || mode > MODE_MAX) {
            LogUtil.error(TAG, "the mode does not meet the standard");
            return null;
        }

        try {
            RiskServiceClientManager manager = RiskServiceClientManager.getInstance();
            DetectResult detectResult =
                manager.getRiskServiceApi().detectRisk(businessIdentity, input, mode);
            LogUtil.info(TAG, "detect risk end.");
            return detectResult;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect risk error: " + e);
        }

        return null;
    }

    /**
     * deprecated 接口即将废弃
     *
     * @param input input
     * @return defect result
     */
    @Deprecated
    public DetectResult detect(String input) {
        LogUtil.info(TAG, "detect risk start");
        if (!hasConnected()) {
            LogUtil.error(TAG, "client is not init or service is unbind");
            return null;
        }
        // Unlike the newer overload, empty input returns null without logging, and the call goes
        // to the remote detect(input) with no identity or mode.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            RiskServiceClientManager manager = RiskServiceClientManager.getInstance();
            DetectResult detectResult = manager.getRiskServiceApi().detect(input);
            LogUtil.info(TAG, "detect risk end.");
            return detectResult;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect risk error: " + e);
        }

        return null;
    }
}
