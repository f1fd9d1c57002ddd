/*
 * Sends text requests to a remote NLU service shared through the NluServiceManager singleton and
 * returns its string replies. Most public methods pass a fixed request name, such as
 * ANALYZE_DIALOG or TIME_INFERRING, to executeService. That method adds the caller package and a
 * description map, calls the service, and returns an empty string when anything is missing or
 * fails. init must come first: it stores the listener, sets the init flag and registers the
 * analyzer with the manager. isReady requires both that flag and a live connection, and release
 * unregisters the analyzer and clears the flag and listener.
 */
package com.hihonor.voicekit.ccnlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.hihonor.voicekit.nlu.service.INLUService;
import app.ipc.RecognitionCallback;
import app.ipc.RecognitionCallbackStub;

import java.util.HashMap;

public final class NluAnalyzer {
    private NluServiceCallback callback;

    private boolean initialized;

    /**
     * Shared path for every service request in this class. It returns an empty string when the
     * analyzer is not ready, the text is null or empty, the manager holds no service, or the
     * remote call throws RemoteException; otherwise it returns what the remote execute call
     * returns. The callback argument may be null and is wrapped either way.
     */
    private String executeService(String serviceName, String text, RecognitionCallback callback) {
        NluLogger.logInfo("a", "executeNluService start, serviceName is " + serviceName + ".");
        if (!isReady()) {
            NluLogger.logError("a", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        RecognitionCallbackStub recognitionCallback = new RecognitionCallbackStub(callback);
        HashMap descriptionMap = androidx.concurrent.futures.a_2.f("nlu-sdk-version", "1.1.8");
        try {
            // Comes from the context stored at connect time, or "UNKNOW_PKG" when the manager has
            // none.
            String packageName = NluServiceManager.getInstance().getCallerPackageName();
            INLUService nluService = NluServiceManager.getInstance().getNluService();
            // The service reference is volatile and a disconnect on another thread can clear it
            // after isReady passed, so the local copy is checked before use.
            if (nluService == null) {
                NluLogger.logError("a", "INLUService is null");
                return "";
            }
            String execute = nluService.execute(serviceName, text, packageName, descriptionMap, recognitionCallback);
            NluLogger.logInfo("a", "executeNluService end, serviceName is " + serviceName + ".");
            return execute;
        } catch (RemoteException e) {
            NluLogger.logError("a", "executeNluService error: " + e);
            return "";
        }
    }

    /**
     * Analyze text to get assistant nlu result.
     *
     * @param text text info
     * @return return assistant nlu result; return empty string if none.
     */
    public final String analyzeAssistant(String text) {
        return executeService("ANALYZE_ASSISTANT", text, null);
    }

    /**
     * 分析助手意图的接口。
     *
     * @param text 请求NLU信息
     * @param recognitionCallback 回调接口
     * @return assistant nlu result; empty string if none.
     */
    public final String analyzeAssistantWithCallback(String text, RecognitionCallback recognitionCallback) {
        return executeService("ANALYZE_ASSISTANT", text, recognitionCallback);
    }

    public final String analyzeDialog(String text) {
        NluLogger.logDebug("start analyzeDialog.");
        return executeService("ANALYZE_DIALOG", text, null);
    }

    /**
     * Analyze text to get gallery nlu result.
     *
     * @param text text info
     * @return return gallery nlu result; return empty if none;
     */
    public final String analyzeGallery(String text) {
        NluLogger.logDebug("analyzeGalleryIntention start.");
        return executeService("ANALYZE_GALLERY", text, null);
    }

    /**
     * A cleared init flag marks this analyzer as released, so a second call only logs. The manager
     * unbinds only once no other analyzer remains registered.
     */
    public final void release() {
        if (!initialized) {
            NluLogger.logWarn("a", "nlu service is already destroyed.");
            return;
        }
        NluLogger.logInfo("a", "start releaseModelResources");
        NluServiceManager.getInstance().disconnectService(this);
        initialized = false;
        // With the callback cleared, releaseResources becomes a no-op and manager notifications no
        // longer reach this analyzer's listener.
        callback = null;
    }

    public final String getNormalizedExtendEntity(String text) {
        NluLogger.logInfo("a", "getNormalizedExtendEntity start:");
        if (!isReady()) {
            NluLogger.logError("a", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The readiness and empty-text checks above repeat those in executeService, and the result
        // is logged in full at info level.
        String texts = executeService("GET_NORMALIZED_EXTEND_ENTITY", text, null);
        NluLogger.logInfo("a", "getNormalizedExtendEntity result: " + texts);
        return texts;
    }

    public final NluServiceCallback getCallback() {
        return callback;
    }

    /**
     * Returns the service's raw reply unchanged; the parsed copy is used only to build a masked
     * debug log line.
     */
    public final String getSmoothText(String text) {
        NluLogger.logInfo("a", "getSmoothText start:");
        String maskedResult = "";
        if (!isReady()) {
            NluLogger.logError("a", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String smoothText = executeService("GET_SMOOTH_TEXT", text, null);
        if (TextUtils.isEmpty(smoothText)) {
            return "";
        }
        // The reply must be a JSON object holding a string smoothResult member; otherwise the
        // parse or getAsString call throws and the exception reaches the caller.
        JsonObject asJsonObject = JsonParser.parseString(smoothText).getAsJsonObject();
        String asString = asJsonObject.get("smoothResult").getAsString();
        // Mask all but the first character before the result is logged.
        if (asString != null) {
            try {
                // An empty smoothResult leaves maskedResult as the empty string. Example: "hello"
                // keeps index 0 and becomes "h****".
                if (asString.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    int length = asString.length();
                    for (int i = 0; i < length; i++) {
                        if (i < 1) {
                            sb.append(asString.charAt(i));
                        } else {
                            sb.append("*");
                        }
                    }
                    maskedResult = sb.toString();
                }
            } catch (Exception e) {
                NluLogger.logWarn("a", "secureString str exception" + e);
            }
        }
        // Only the parsed object is altered; smoothText, which is returned, keeps the unmasked
        // text.
        asJsonObject.addProperty("smoothResult", maskedResult);

        NluLogger.logDebug("getSmoothText result: " + asJsonObject);
        return smoothText;
    }

    /**
     * Both conditions are needed because the manager status is shared by all analyzers, so a
     * released analyzer still sees a live connection made for others.
     */
    public final boolean isReady() {
        return initialized && NluServiceManager.getInstance().isConnected();
    }

    /**
     * A null context returns false and leaves the state untouched, while the callback may be null.
     * The flag is set before connecting, and connectService lists the client before binding. So
     * even when this returns false the analyzer counts as initialized, and release should still be
     * called to remove it from the manager's list.
     */
    public final boolean init(Context context, NluServiceCallback nluServiceCallback) {
        NluLogger.logInfo("a", "init nlu analyzer sdk");
        if (context != null) {
            callback = nluServiceCallback;
            initialized = true;
            return NluServiceManager.getInstance().connectService(this, context);
        }
        NluLogger.logError("a", "context and serviceConnectCallback should not be null.");
        return false;
    }

    /**
     * assistant initialize resource.
     *
     * @return assistant initialize result
     */
    public final String initAssistant() {
        // Sends the fixed text "init", so the empty-text check in executeService never rejects it.
        return executeService("INIT_ASSISTANT", "init", null);
    }

    public final String normalizeChinese(String text) {
        NluLogger.logInfo("a", "start normalizeChinese.");
        return executeService("GET_NORMALIZECHINESE", text, null);
    }

    public final String participleContact(String text) {
        return executeService("PARTICIPLE_CONTACT", text, null);
    }

    /**
     * Before start service, initialize source.
     *
     * @param text The initialization parameter.
     */
    public final void preStartService(String text) {
        NluLogger.logDebug("start preStartService");
        // The service's reply is discarded.
        executeService("INIT_SOURCE", text, null);
    }

    public final void releaseResources(String text) {
        // Guards on the callback rather than the init flag, so an analyzer initialized with a null
        // callback also returns here without calling the service.
        if (callback == null) {
            NluLogger.logWarn("a", "nlu service is already destroyed.");
            return;
        }
        NluLogger.logInfo("a", "start releaseResources");
        executeService("DESTROY", text, null);
    }

    /**
     * Stops the big model.
     *
     * @return assistant stop result
     */
    public final String stopBigModel() {
        return executeService("STOP_BIG_MODEL", "stop", null);
    }

    public final String timeInferring(String text) {
        NluLogger.logInfo("a", "timeInferring start:");
        if (!isReady()) {
            NluLogger.logError("a", "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String texts = executeService("TIME_INFERRING", text, null);
        NluLogger.logDebug("timeInferring result: " + texts);
        return texts;
    }

    /**
     * The caller's callback is passed through to the service, unlike most methods here, which pass
     * null.
     */
    public final String updateEvent(String text, RecognitionCallback recognitionCallback) {
        return executeService("UPDATE_EVENT", text, recognitionCallback);
    }
}
