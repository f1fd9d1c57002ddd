/*
 * Client facade that forwards each NLU request to the remote service held by the shared connection
 * manager. Each request carries a service name, the caller package and an SDK-version entry. init
 * registers the client with the manager and starts or joins a binding; disconnect removes it, and
 * the service is unbound only when no client remains. Every request method goes through
 * executeService, which returns an empty string when the client is not connected, when the input
 * is empty, or when the remote call throws RemoteException, so callers cannot tell those cases
 * apart from an empty reply.
 */
package com.hihonor.zalmeren.nlu.analyzer;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.nlu.callback.NluCallback;
import app.nlu.callback.NluCallbackStub;

import java.util.HashMap;

/**
 * 智能引擎Client端，进行NLU引擎相关能力请求、接收、回复
 */
public final class NluClient implements NluAnalyzer {
    /**
     * Listener passed to init; the manager reads it through getCallback to report connect and
     * disconnect events, and releaseResources skips its remote call while it is null.
     */
    private NluServiceCallback callback;

    /**
     * Set by init and cleared by disconnect; isConnected also needs the manager's status to be
     * IS_CONNECTED, so true here alone does not mean a request can be sent.
     */
    private boolean isInit;

    private String executeService(String serviceName, String input, NluCallback nluCallback) {
        NluLog.logInfo("b", "executeNluService start, serviceName is " + serviceName + ".");
        // Checked first so a request made before binding finishes, or after the service dropped,
        // returns "" without touching getNluService.
        if (!isConnected()) {
            NluLog.logError("b", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // A fresh stub wraps the caller's callback for each request; among the public methods here
        // only analyzeAssistantWithCallback passes a non-null callback.
        NluCallbackStub callbackStub = new NluCallbackStub(nluCallback);

        // Extra parameters sent with each request; only the SDK version entry is added here.
        HashMap<String, String> map = new HashMap<>();
        map.put("nlu-sdk-version", "1.1.8");

        try {
            String callerPkg = NluConnectionManager.getInstance().getCallerPackage();
            // The returned string is passed back unchanged, while a RemoteException from a dead or
            // failing service is turned into "".
            String returnString = NluConnectionManager.getInstance().getNluService().analyze(serviceName, input,
                callerPkg, map, callbackStub);
            NluLog.logInfo("b", "executeNluService end, serviceName is " + serviceName + ".");
            return returnString;
        } catch (RemoteException ex) {
            NluLog.logError("b", "executeNluService error: " + ex);
            return "";
        }
    }

    /**
     * 写手机调用意图识别接口
     *
     * @param content 用户写的Content
     * @return 返回操作结果
     */
    public String analyzeAssistant(String content) {
        return executeService("ANALYZE_ASSISTANT", content, null);
    }

    /**
     * 写手机调用意图识别接口，带有回调
     *
     * @param sText 待识别的文本
     * @param callback NLU引擎的callback接口
     * @return 返回操作结果
     */
    public String analyzeAssistantWithCallback(String sText, NluCallback callback) {
        return executeService("ANALYZE_ASSISTANT", sText, callback);
    }

    /**
     * 联系人参与，进行分词
     *
     * @param sText 联系人文本
     * @return 返回操作结果
     */
    public String participleContact(String sText) {
        return executeService("PARTICIPLE_CONTACT", sText, null);
    }

    /**
     * 对话意图识别接口
     *
     * @param sText 待识别的文本
     * @return 返回操作结果
     */
    public String analyzeDialog(String sText) {
        NluLog.debug("start " + "analyzeDialog" + ".");
        return executeService("ANALYZE_DIALOG", sText, null);
    }

    /**
     * 相册意图识别接口
     *
     * @param sText 待识别的文本
     * @return 返回操作结果
     */
    public String analyzeGalleryIntention(String sText) {
        NluLog.debug("analyzeGalleryIntention start.");
        return executeService("ANALYZE_GALLERY", sText, null);
    }

    /**
     * 文本归一化接口
     *
     * @param sText 待归一化的文本
     * @return 返回操作结果
     */
    public String normalizeChinese(String sText) {
        NluLog.logInfo("b", "start normalizeChinese.");
        return executeService("GET_NORMALIZECHINESE", sText, null);
    }

    /**
     * 平滑文本来源数据接口
     *
     * @param sText 写手机需要处理的文本源数据
     * @return 返回操作结果
     */
    public String getSmoothText(String sText) {
        NluLog.logInfo("b", "getSmoothText start:");
        if (!isConnected()) {
            NluLog.logError("b", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(sText)) {
            return "";
        }

        // executeService repeats the connection and empty-input checks, so the early returns above
        // only add their own log line.
        String result = executeService("GET_SMOOTH_TEXT", sText, null);
        // 日志中只保留结果的前三分之一，其余用*代替
        String maskedResult = "";
        // A null reply from the service leaves maskedResult empty, and null is returned as is.
        if (result != null) {
            try {
                if (result.length() != 0) {
                    StringBuilder masked = new StringBuilder();
                    int length = result.length();
                    // Masking only affects the debug log line; the unmasked result is returned.
                    // Example: a 10-character result keeps 10 / 3 = 3 leading characters followed
                    // by 7 asterisks, while a result of 3 characters or fewer becomes all
                    // asterisks instead of showing 3 / 3 = 1 character.
                    int visibleLength = length / 3;
                    if (length <= 3) {
                        for (int index = 0; index < result.length(); index++) {
                            masked.append("*");
                        }
                    } else {
                        for (int index = 0; index < result.length(); index++) {
                            if (index < visibleLength) {
                                masked.append(result.charAt(index));
                            } else {
                                masked.append("*");
                            }
                        }
                    }
                    maskedResult = masked.toString();
                }
            } catch (Exception ex) {
                NluLog.logWarn("b", "secureString str exception" + ex);
            }
        }
        NluLog.debug("getSmoothText result: " + maskedResult);
        return result;
    }

    /**
     * 时间推理接口
     *
     * @param sText 写手机需要处理的文本源数据
     * @return 返回操作结果
     */
    public String timeInferring(String sText) {
        NluLog.logInfo("b", "timeInferring start:");
        if (!isConnected()) {
            NluLog.logError("b", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(sText)) {
            return "";
        }

        String result = executeService("TIME_INFERRING", sText, null);
        // Unlike getSmoothText, the full result goes to the debug log, which only prints on
        // debuggable builds.
        NluLog.debug("timeInferring result: " + result);
        return result;
    }

    /**
     * 提取关键信息接口
     *
     * @param sText 写手机需要处理的文本源数据
     * @return 返回操作结果
     */
    public String getNormalizedExtendEntity(String sText) {
        NluLog.logInfo("b", "getNormalizedExtendEntity start:");
        if (!isConnected()) {
            NluLog.logError("b", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(sText)) {
            return "";
        }

        String result = executeService("GET_NORMALIZED_EXTEND_ENTITY", sText, null);
        // The full result is logged at info level, which NluLog enables only on debuggable builds.
        NluLog.logInfo("b", "getNormalizedExtendEntity result: " + result);
        return result;
    }

    /**
     * 初始化接口
     *
     * @return 服务端返回结果。
     */
    public String initAssistant() {
        // Sends the fixed text "init" because executeService returns "" for empty input.
        return executeService("INIT_ASSISTANT", "init", null);
    }

    /**
     * 预启动NLP服务接口，无返回值
     */
    public void preStartService(String str) {
        NluLog.debug("start preStartService");
        // The reply is discarded, so a failure shows only in the log.
        executeService("INIT_SOURCE", str, null);
    }

    /**
     * 释放NLP服务侧资源
     */
    public void releaseResources(String str) {
        // Gated on the callback, not on isInit, so a client initialised with a null callback never
        // sends DESTROY, and after disconnect nothing is sent.
        if (callback == null) {
            NluLog.logWarn("b", "nlu service is already destroyed.");
            return;
        }
        NluLog.logInfo("b", "start releaseResources");
        executeService("DESTROY", str, null);
    }

    /**
     * 停止手机LLM输出接口
     *
     * @return 操作结果
     */
    public String stopBigModel() {
        return executeService("STOP_BIG_MODEL", "stop", null);
    }

   /**
    * 获取Callback
    *
    * @return Callback接口
    */
    public NluServiceCallback getCallback() {
        return callback;
    }

    /**
     * 判断sdk是否处于connected状态
     *
     * @return 是否已连接
     */
    public boolean isConnected() {
        return isInit && NluConnectionManager.getInstance().isServiceConnected();
    }

    /**
     * context must be non-null. callback may be null, but then this client gets no connection
     * events, and releaseResources returns early.
     */
    public boolean init(Context context, NluServiceCallback callback) {
        NluLog.logInfo("b", "init nlu analyzer sdk");
        if (context == null) {
            NluLog.logError("b", "context and serviceConnectCallback should not be null.");
            return false;
        }
        // isInit is set before connect and stays true even when connect returns false; isConnected
        // then still reports false because the manager's status is NOT_CONNECT.
        this.callback = callback;
        this.isInit = true;
        // True means a binding was triggered, is already in progress or is established, not that
        // the service is ready; readiness arrives through the callback's onServiceConnect.
        return NluConnectionManager.getInstance().connect(this, context);
    }

    public void disconnect() {
        if (!isInit) {
            NluLog.logWarn("b", "nlu service is already destroyed.");
            return;
        }
        NluLog.logInfo("b", "start disconnectService");
        // The manager unbinds only once its client list is empty; other clients keep the shared
        // binding.
        NluConnectionManager.getInstance().disconnectService(this);
        isInit = false;
        // Clearing the callback after removal makes later releaseResources calls return early.
        callback = null;
    }

}
