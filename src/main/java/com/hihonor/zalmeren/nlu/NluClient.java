/*
 * A client handle for a separate NLU service. connect stores a callback and registers with the
 * NluServiceManager singleton, destroy unregisters, and executeParticipleContact sends text
 * through the manager's service binder. The started flag gates both destroy and execution.
 * Execution also needs the manager to report a live connection, so connect must come first.
 */
package com.hihonor.zalmeren.nlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 功能描述：NluClient类，主要功能：connect和disconnect.
 *
 */
public final class NluClient {

    private static final String TAG = "b";

    private NluConnectCallback serviceCallback;

    private boolean started;

    /**
     * 销毁方法.
     * destroy
     */
    public final void destroy() {
        // A cleared started flag marks the client as destroyed or never connected, so a repeated call
        // only warns.
        if (!started) {
            NluLog.logWarning(TAG, "nlu service is already destroyed.");
            return;
        }
        NluServiceManager.getInstance().disconnectService(this);
        started = false;
        serviceCallback = null;
    }

    /**
     * getServiceCallback
     *
     * @return 连接callback
     */
    public final NluConnectCallback getServiceCallback() {
        return serviceCallback;
    }

    /**
     * 连接方法.
     * connect
     *
     * @param context         上下文
     * @param connectCallback 连接状态回调方法
     * @return 是否连接
     */
    public final boolean connect(Context context, NluConnectCallback connectCallback) {
        if (context == null) {
            NluLog.logError(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Only context is checked, so a null callback is stored as is. started becomes true even
        // when connectService returns false, which means a later destroy still unregisters.
        this.serviceCallback = connectCallback;
        this.started = true;
        return NluServiceManager.getInstance().connectService(this, context);
    }

    private String executeService(String serviceName, String params) {
        NluLog.logInfo(TAG, String.format(Locale.ENGLISH,
                "executeNluService start, serviceName is %s.", serviceName));
        // Either failing check returns "" without contacting the service.
        if (!started || !NluServiceManager.getInstance().isConnected()) {
            NluLog.logError(TAG, "client is not init or service is unbind");
            return "";
        }
        String result = "";
        // Null or empty params skip the remote call, so the result is "".
        if (!TextUtils.isEmpty(params)) {
            HashMap header = new HashMap();
            // This version header is sent with every call.
            header.put("nlu-sdk-version", "1.2.3");
            try {
                String callerPkgName = NluServiceManager.getInstance().getCallerPackageName();
                result = NluServiceManager.getInstance()
                        .getNluService().invokeService(serviceName, params, callerPkgName, header);
                NluLog.logInfo(TAG,
                        String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
            } catch (RemoteException e) {
                // A RemoteException is logged, and result stays "".
                NluLog.logError(TAG, "executeNluService error: " + e);
            }
        }
        return result;
    }

    /**
     * executeParticipleContact
     *
     * @param input 输入的文本数据
     * @return 对应分析返回
     */
    public final String executeParticipleContact(String input) {
        return executeService("PARTICIPLE_CONTACT", input);
    }
}
