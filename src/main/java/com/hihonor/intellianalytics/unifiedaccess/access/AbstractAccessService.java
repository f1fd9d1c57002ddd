/*
 * Base for the unified access services, which run authenticated calls to a cloud gateway. Every
 * public entry point first gets an access token through IntelligentAccessService.authSync, using
 * the subclass's auth type and the context's gateway. It then merges that token into headers and
 * posts the request. The JSON body is inspected for a token rejection code: when one is found, the
 * locally stored token for that gateway is wiped before the failure is returned. The WebSocket
 * path reuses the same auth and header steps but swaps the URL scheme to connect instead of
 * posting.
 */
package com.hihonor.intellianalytics.unifiedaccess.access;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.AuthMode;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;
import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.ws.WebSocketProxy;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public abstract class AbstractAccessService extends AbstractAccessMethod {
    /**
     * Both this code and INVALID_TOKEN_CODE are matched against the "code" field of the parsed
     * response body, not the HTTP status.
     */
    private static final String AUTH_FAILED_CODE = "101112100105";
    private static final String HTTP_CODE = "httpCode";
    private static final String INVALID_TOKEN_CODE = "101103100200";
    private static final String RESP_BODY = "respBody";
    private static final long TOKEN_EXPIRED_TIME = -1;

    /**
     * Authentication uses this subclass value, not the auth type stored in
     * IntelligentAccessContext, which this class never reads.
     */
    public abstract IntelligentAccessAuthType getAuthType();

    /**
     * Path shared by the plain string, form-data and file or byte uploads without a callback, all
     * sent through postSyncV2. The result is AUTH_FAILED or GET_CERT_FAILED_OF_PKI without
     * contacting the gateway when no token is obtained. It is ACCESS_FAILED when no response
     * object comes back, and otherwise carries the body and HTTP code.
     */
    private IntelligentAccessResponse executeRequestSyncWith(IntelligentAccessContext intelligentAccessContext, Object request) {
        IntelligentAccessAuthResp authSync = IntelligentAccessService.getInstance().authSync(getAuthType(), intelligentAccessContext.getRequestGateWay(), intelligentAccessContext.getIsAuthV2(), AuthMode.DEFAULT);
        String accessToken = authSync.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            // A PKI certificate failure gets its own result code, so callers can tell it apart
            // from any other reason the token came back empty.
            if (AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode() == authSync.getCode()) {
                return new IntelligentAccessResponse(AccessCodeDesc.GET_CERT_FAILED_OF_PKI);
            }
            return new IntelligentAccessResponse(AccessCodeDesc.AUTH_FAILED);
        }
        Optional<IntelliAccessInnerRsp> postSyncV2 = postSyncV2(getAccessUrl(intelligentAccessContext.getRequestGateWay()), intelligentAccessContext.getPath(), intelligentAccessContext.getTimeOut(), genHttpHeaders(intelligentAccessContext.getHeaders(), accessToken), request);
        if (!postSyncV2.isPresent()) {
            // With no response at all, the result carries no body, and its HTTP code stays at the
            // default 0.
            return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED);
        }
        IntelliAccessInnerRsp intelliAccessInnerRsp = postSyncV2.get();
        // The token for this gateway is overwritten with an empty value and -1 times, and the
        // rejection returns ACCESS_FAILED with the body and HTTP code, as in the callback variant.
        if (isAccessResponseTokenExpired(intelliAccessInnerRsp.respBody)) {
            RunLog.w(getLogTag(), "cloud token expired and clear native token");
            this.accessTokenInfoHolder.putAndStoreToSp("", -1L, -1L, intelligentAccessContext.getRequestGateWay());
            return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED, intelliAccessInnerRsp.respBody, intelliAccessInnerRsp.httpCode);
        }
        // Success here means only that a response arrived and was not a token rejection. The HTTP
        // code is passed along unexamined, so callers must check it themselves.
        return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_SUCCESS, intelliAccessInnerRsp.respBody, intelliAccessInnerRsp.httpCode);
    }

    /**
     * Builds the unified headers for the token first, then copies the caller's headers on top. A
     * caller key equal to a unified header name therefore replaces the unified value.
     */
    private Map<String, String> genHttpHeaders(Map<String, String> map, String accessToken) {
        Map<String, String> genUnifiedHttpHeaders = genUnifiedHttpHeaders(accessToken);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            genUnifiedHttpHeaders.put(entry.getKey(), entry.getValue());
        }
        return genUnifiedHttpHeaders;
    }

    /**
     * A body that does not parse, giving an empty Optional, counts as not expired. So only a
     * parsed body whose code equals one of the two rejection codes triggers the token wipe.
     */
    private boolean isAccessResponseTokenExpired(String responseBody) {
        IntelligentAccessResponse.CommonCloudResponseBody commonCloudResponseBody = (IntelligentAccessResponse.CommonCloudResponseBody) GsonUtils.parseStrToObject(responseBody, IntelligentAccessResponse.CommonCloudResponseBody.class).orElse(null);
        return commonCloudResponseBody != null && (INVALID_TOKEN_CODE.equals(commonCloudResponseBody.getCode()) || AUTH_FAILED_CODE.equals(commonCloudResponseBody.getCode()));
    }

    /**
     * Returns empty only when the token is empty and the failure is the PKI certificate one. Any
     * other auth failure still builds a client, with the empty token placed in the headers.
     */
    public Optional<WebSocket> createWsClient(IntelligentAccessContext intelligentAccessContext, WebSocketListener webSocketListener) {
        IntelligentAccessAuthResp authSync = IntelligentAccessService.getInstance().authSync(getAuthType(), intelligentAccessContext.getRequestGateWay(), intelligentAccessContext.getIsAuthV2(), AuthMode.DEFAULT);
        String accessToken = authSync.getAccessToken();
        if (TextUtils.isEmpty(accessToken) && AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode() == authSync.getCode()) {
            return Optional.empty();
        }
        String wsBaseUrl = getAccessUrl(intelligentAccessContext.getRequestGateWay()).replace("https", "wss");
        String wsUrl = wsBaseUrl + intelligentAccessContext.getWsPath();
        RunLog.i(getLogTag(), "ws url is " + wsUrl);
        Headers headers = Headers.of(genHttpHeaders(intelligentAccessContext.getHeaders(), accessToken));
        return Optional.of(WebSocketProxy.getInstance().createWsClient(new Request.Builder().url(wsUrl).headers(headers).build(), webSocketListener));
    }

    public IntelligentAccessResponse execute(IntelligentAccessContext intelligentAccessContext, FormDataRequest formDataRequest) {
        return executeRequestSyncWith(intelligentAccessContext, formDataRequest);
    }

    public IntelligentAccessResponse execute(IntelligentAccessContext intelligentAccessContext, String body) {
        return executeRequestSyncWith(intelligentAccessContext, body);
    }

    public IntelligentAccessResponse executeUploadBytes(IntelligentAccessContext intelligentAccessContext, IntelliAccessByteRequest intelliAccessByteRequest) {
        return executeRequestSyncWith(intelligentAccessContext, intelliAccessByteRequest);
    }

    /**
     * This is the only entry point that takes a status callback. It is routed to the postSync
     * variant, which receives the callback.
     */
    public IntelligentAccessResponse executeUploadBytes(IntelligentAccessContext intelligentAccessContext, IntelliAccessByteRequest intelliAccessByteRequest, AbstractStatusCallback abstractStatusCallback) {
        return executeRequestSyncWith(intelligentAccessContext, intelliAccessByteRequest, abstractStatusCallback);
    }

    public IntelligentAccessResponse executeUploadFiles(IntelligentAccessContext intelligentAccessContext, IntelliAccessFileRequest intelliAccessFileRequest) {
        return executeRequestSyncWith(intelligentAccessContext, intelliAccessFileRequest);
    }

    /**
     * Mirrors the callback-free version step by step, except that it calls postSync with the
     * callback. The two copies must be kept in step when auth or token-expiry handling changes.
     */
    private IntelligentAccessResponse executeRequestSyncWith(IntelligentAccessContext intelligentAccessContext, Object request, AbstractStatusCallback abstractStatusCallback) {
        IntelligentAccessAuthResp authSync = IntelligentAccessService.getInstance().authSync(getAuthType(), intelligentAccessContext.getRequestGateWay(), intelligentAccessContext.getIsAuthV2(), AuthMode.DEFAULT);
        String accessToken = authSync.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode() == authSync.getCode()) {
                return new IntelligentAccessResponse(AccessCodeDesc.GET_CERT_FAILED_OF_PKI);
            }
            return new IntelligentAccessResponse(AccessCodeDesc.AUTH_FAILED);
        }
        Optional<IntelliAccessInnerRsp> postSync = postSync(getAccessUrl(intelligentAccessContext.getRequestGateWay()), intelligentAccessContext.getPath(), intelligentAccessContext.getTimeOut(), genHttpHeaders(intelligentAccessContext.getHeaders(), accessToken), request, abstractStatusCallback);
        if (!postSync.isPresent()) {
            return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED);
        }
        IntelliAccessInnerRsp intelliAccessInnerRsp = postSync.get();
        // The same rejection-code check and token wipe as the callback-free path. The caller gets
        // ACCESS_FAILED along with the gateway's body and HTTP code.
        if (isAccessResponseTokenExpired(intelliAccessInnerRsp.respBody)) {
            RunLog.w(getLogTag(), "cloud token expired and clear native token");
            this.accessTokenInfoHolder.putAndStoreToSp("", -1L, -1L, intelligentAccessContext.getRequestGateWay());
            return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED, intelliAccessInnerRsp.respBody, intelliAccessInnerRsp.httpCode);
        }
        return new IntelligentAccessResponse(AccessCodeDesc.ACCESS_SUCCESS, intelliAccessInnerRsp.respBody, intelliAccessInnerRsp.httpCode);
    }
}
