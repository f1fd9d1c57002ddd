/*
 * Provides picture translation and the list of supported languages: each call first gets a token
 * through asynchronous PKI authentication and then calls a PictureTranslationImpl built from that
 * token. Each public method checks its arguments and starts authentication. In the callback it
 * takes the object's lock, stores the business tag in the shared field and runs the matching
 * helper. The helpers add the bearer token and the optional business tag to the auth response's
 * headers, build a fresh implementation for the configured endpoint and relay its errors and
 * results to the caller's listener. A failed authentication is reported to the listener as error
 * code 3.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.impl.PictureTranslationImpl;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * PictureTranslationApi
 */
public class PictureTranslationWrapper implements PictureTranslation {
    private static final String TAG = "PictureTranslationWrapper";

    /**
     * Filled with the error code and message using Locale.ROOT, so the log text does not depend on
     * the device locale.
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    /**
     * Replaced by a new instance on every successful authentication; only the most recent one is
     * kept, and no later call reuses it.
     */
    private PictureTranslationImpl pictureTranslation;

    /**
     * Supplies the endpoint for every request this wrapper sends.
     */
    private VoiceKitConfig sdkConfig;
    /**
     * Set by each auth callback, under a lock, just before it builds its request, so it holds that
     * call's tag. getSupportLanguage sets it to "", so it sends no tag.
     */
    private String businessTag;

    /**
     * constructor
     *
     * @param config config
     */
    public PictureTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /**
     * Runs in the auth callback with the object lock held. A response code of 0 means
     * authentication succeeded; any other code goes to onAuthError and no request is sent. The
     * headers map from the response is changed in place and then set on the request.
     */
    private void supportLanguageWithAuth(EventListener eventListener,
        IntelligentAccessAuthResp intelligentAccessAuthResp) {
        if (intelligentAccessAuthResp.getCode() == 0) {
            Map requestHeaders = intelligentAccessAuthResp.getRequestHeaders();
            requestHeaders.put(X_TOKEN, BEARER + intelligentAccessAuthResp.getAccessToken());
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(this.sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(businessTag)) {
                requestHeaders.put("x-business-tag", businessTag);
            }
            requestParams.setHeaders(requestHeaders);
            this.pictureTranslation = new PictureTranslationImpl(requestParams);
            // Asks only for languages of the "PICTURE" kind; failures are logged and passed on
            // with the service's own code and message.
            this.pictureTranslation.getSupportLanguage("PICTURE", new EventListener<SupportLanguageResult>() {
                /**
                 * error
                 *
                 * @param code code
                 * @param msg msg
                 */
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error("PictureTranslationWrapper", String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, msg));
                    eventListener.onError(code, msg);
                }

                /**
                 * event
                 */
                @Override
                public void onEvent(SupportLanguageResult result) {
                    eventListener.onEvent(result);
                }
            });
            return;
        }
        onAuthError(intelligentAccessAuthResp, eventListener);
    }

    /**
     * Follows the same steps as supportLanguageWithAuth, except that the business tag comes from
     * the caller's Bundle and the request object is sent unchanged to translate.
     */
    private void translateWithAuth(PictureTranslateRequest pictureTranslateRequest, EventListener eventListener,
        IntelligentAccessAuthResp intelligentAccessAuthResp) {
        if (intelligentAccessAuthResp.getCode() == 0) {
            Map requestHeaders = intelligentAccessAuthResp.getRequestHeaders();
            requestHeaders.put(X_TOKEN, BEARER + intelligentAccessAuthResp.getAccessToken());
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(this.sdkConfig.getEndpoint());
            // Skipped when the Bundle had no businessTag, because translate defaults the tag to an
            // empty string.
            if (!TextUtils.isEmpty(businessTag)) {
                requestHeaders.put("x-business-tag", businessTag);
            }
            requestParams.setHeaders(requestHeaders);
            this.pictureTranslation = new PictureTranslationImpl(requestParams);
            this.pictureTranslation.translate(pictureTranslateRequest, new EventListener<PictureTranslateResult>() {
                /**
                 * error
                 *
                 * @param code code
                 * @param msg msg
                 */
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error("PictureTranslationWrapper", String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, msg));
                    eventListener.onError(code, msg);
                }

                /**
                 * event
                 */
                @Override
                public void onEvent(PictureTranslateResult result) {
                    eventListener.onEvent(result);
                }
            });
            return;
        }
        onAuthError(intelligentAccessAuthResp, eventListener);
    }

    /**
     * Reports an authentication failure as code 3 with a message built from the response
     * description; for example, the description "expired" gives "request token error: expired".
     */
    private void onAuthError(IntelligentAccessAuthResp intelligentAccessAuthResp,
        EventListener eventListener) {
        String format = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
        LogUtil.error("PictureTranslationWrapper", format);
        eventListener.onError(3, format);
    }

    /**
     * getSupportLanguage
     *
     * @param eventListener listener
     */
    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> eventListener) {
        // A null listener ends the call at once with a NullPointerException from throw null,
        // instead of reporting through the listener.
        if (eventListener == null) {
            LogUtil.error("PictureTranslationWrapper", "getSupportLanguage error,listener is null");
            throw null;
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            // The lock pairs the write of the shared businessTag field with its read in the
            // helper, so a concurrent translate callback cannot swap in its own tag in between.
            synchronized (this) {
                businessTag = "";
                supportLanguageWithAuth(eventListener, resp);
            }
        });
    }

    /**
     * translate
     *
     * @param pictureTranslateRequest pictureTranslateRequest
     * @param config config
     * @param eventListener listener
     */
    @Override
    public void translate(PictureTranslateRequest pictureTranslateRequest, Bundle config,
        EventListener<PictureTranslateResult> eventListener) {
        // Any null argument ends the call with a NullPointerException from throw null, and nothing
        // is sent.
        if (pictureTranslateRequest == null || config == null || eventListener == null) {
            LogUtil.error("PictureTranslationWrapper", "translate error,parameter illegal");
            throw null;
        }
        // The tag is read before authentication starts, so it is fixed at call time; a missing key
        // yields an empty string, and no tag header is sent.
        String tag = config.getString("businessTag", "");
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            synchronized (this) {
                businessTag = tag;
                translateWithAuth(pictureTranslateRequest, eventListener, resp);
            }
        });
    }
}
