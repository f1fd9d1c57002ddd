/*
 * Runs PKI authentication through the IntelligentAccessService singleton. Each public entry point
 * first calls init, which configures the service with request gateway 1 and V2 auth and passes the
 * context to AccessUrlUtil, so this setup is repeated on every call. authAsyncByPki sends the
 * response through handleAuthResult, which falls back to V3 auth when the PKI certificate cannot
 * be obtained. The gateway variant and the sync call hand back the service's response without that
 * step.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Map;

/**
 * 鉴权辅助类
 */
public class AuthUtil {
    /**
     * 鉴权成功码
     */
    public static final int AUTH_SUCCESS = 0;
    private static final String TAG = "AuthUtil";
    /**
     * 是否第一次鉴权
     */
    public static boolean isftisrt = true;

    private AuthUtil() {
    }

    /**
     * 鉴权结果处理：PKI证书获取失败时改用V3鉴权，否则补充系统版本请求头后回调
     *
     * @param context 应用上下文
     * @param callback 回调
     * @param resp 授权消息
     */
    private static void handleAuthResult(Context context, IntelliAccessAuthCallback callback,
                                         IntelligentAccessAuthResp resp) {
        // On a certificate failure the callback goes to AuthV3Util instead, so it receives the V3
        // result and this method never calls it directly.
        if (resp.getCode() == AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode()) {
            AuthV3Util.getInstance().authAsyncByPkiV3(context, callback);
        } else {
            Map<String, String> requestHeaders = resp.getRequestHeaders();
            String sysVersion = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
            // put replaces any x-sys-version the service already set. The SDK config value is
            // preferred, and the device's own version is used only when the config value is empty.
            requestHeaders.put("x-sys-version", StringUtil.isEmpty(sysVersion) ? DeviceUtil.getSysVersion()
                    : sysVersion);
            callback.onResult(resp);
        }
    }

    /**
     * 异步鉴权
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void authAsyncByPki(Context context, IntelliAccessAuthCallback callback) {
        LogUtil.info(TAG, "authAsyncByPki...");
        init(context);
        IntelligentAccessService.getInstance()
                .authAsync(IntelligentAccessAuthType.PKI, resp -> handleAuthResult(context, callback, resp),
                        "openAiGateway");
    }

    /**
     * 异步鉴权
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void authAsyncByPkiWithRequestGateWay(Context context, IntelliAccessAuthCallback callback,
                                                        String openAiGateWay) {
        LogUtil.info(TAG, "authAsyncByPkiWithRequestGateWay...");
        init(context);
        // The callback is passed straight through, so this path applies neither the V3 fallback
        // nor the x-sys-version header.
        IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, callback, openAiGateWay);
    }

    /**
     * 获取同步鉴权结果
     *
     * @param context 上下文
     * @return resp 授权消息
     */
    public static IntelligentAccessAuthResp authSyncByPki(Context context) {
        init(context);
        return IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI);
    }

    private static void init(Context context) {
        IntelligentAccessConf intelligentAccessConf = new IntelligentAccessConf.Builder(context)
                .setRequestGateWay(1)
                .setIsAuthV2(true).build();
        IntelligentAccessService.getInstance().init(intelligentAccessConf);
        AccessUrlUtil.setAppContext(context);
    }
}
