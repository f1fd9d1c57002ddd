/*
 * Translates an OkHttp call's outcome into EventListener callbacks, reporting errors as an
 * ErrorInfo built from the request id, a category, the HTTP status, the business code and a
 * message. For non-2xx responses it tries to read "code" and "message" from a JSON error body to
 * fill in the business code and message. After each delivered outcome, a non-empty request id is
 * removed from LlmRequestManager. A transport failure whose id is no longer held by the manager is
 * only logged. The categories are 1 for transport or HTTP errors, 2 for business codes and 4 for
 * parse errors.
 */
package com.hihonor.intelligent.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求回调适配器
 *
 * @param <CLASST> 泛型
 */
public class LlmCallbackAdapter<CLASST extends ExecuteResult> implements Callback {
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private static final Logger LOG = LoggerFactoryImpl.getLogger(LlmCallbackAdapter.class);

    /**
     * 回调监听器
     */
    private EventListener<CLASST> listener;

    /**
     * 泛型class
     */
    private Class<CLASST> classOfT;
    /**
     * 请求id
     */
    private String requestId;

    /**
     * LlmCallbackAdapter
     *
     * @param listener        回调监听器
     * @param classOfT        泛型类
     */
    public LlmCallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT) {
        // With a null request id, ErrorInfo carries null and the manager is never queried or
        // updated.
        this(listener, classOfT, null);
    }

    /**
     * 构造方法
     *
     * @param listener        回调监听器
     * @param classOfT        泛型类
     * @param requestId       请求id
     */
    public LlmCallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT, String requestId) {
        this.listener = listener;
        this.classOfT = classOfT;
        this.requestId = requestId;
    }

    /**
     * httpCode and businessCode are strings and are passed as "" when unknown.
     */
    private void onError(int code, String httpCode, String businessCode, String message) {
        if (listener != null) {
            listener.onError(new ErrorInfo(requestId, code, httpCode, businessCode, message));
        } else {
            LOG.error(String.format(Locale.ROOT, "listener is null when execute onError:" + ERROR_CODE_FORMAT,
                    code, message));
        }
        // Removal runs after delivery and whether or not a listener exists, so the manager entry
        // is dropped once an outcome is reported.
        if (!TextUtils.isEmpty(requestId)) {
            LlmRequestManager.getInstance().remove(requestId);
        }
    }

    private void onEvent(CLASST result) {
        if (listener != null) {
            listener.onEvent(result);
        } else {
            LOG.error(String.format(Locale.ROOT, "listener is null when execute onEvent:" + ERROR_CODE_FORMAT,
                    result.getCode(), result.getMessage()));
        }
        // Same removal as in onError, so both success and error end the request's registration.
        if (!TextUtils.isEmpty(requestId)) {
            LlmRequestManager.getInstance().remove(requestId);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only a non-empty id that the manager no longer holds suppresses the error. Without an
        // id, the failure is always reported.
        if (!TextUtils.isEmpty(requestId) && !LlmRequestManager.getInstance().containsKey(requestId)) {
            LOG.info("not contains request:" + requestId);
        } else {
            onError(1, "", "", String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (!response.isSuccessful()) {
            LOG.error("response is not successful");
            // 清除Token
            ResponseBody body = response.body();
            if (body != null) {
                String errorBody = body.string();
                try {
                    // The body must be a JSON object with string fields "code" and "message". A
                    // non-JSON body or a missing field (get returns null, then getAsString throws)
                    // falls into the catch. Example: status 401 with {"code":"X","message":"m"}
                    // gives onError(1, "401", "X", "m").
                    JsonObject jsonObject = JsonParser.parseString(errorBody).getAsJsonObject();
                    String businessCode = jsonObject.get("code").getAsString();
                    String msg = jsonObject.get("message").getAsString();
                    LOG.error("code: " + response.code() + ", businessCode: " + businessCode + ", msg: " + msg);
                    onError(1, String.valueOf(response.code()), businessCode, msg);
                } catch (Exception e) {
                    LOG.error("code: " + response.code() + ", msg: " + response.message());
                    // Fallback that keeps the HTTP status but uses the reason phrase and an empty
                    // business code.
                    onError(1, String.valueOf(response.code()), "", response.message());
                }
                // Token clearing runs after the listener is notified, whichever way the body was
                // parsed, and gets the raw body.
                ClearTokenUtil.clearToken(response.code(), errorBody);
            } else {
                // With no body, only the status and reason phrase are available, and no token
                // clearing runs.
                LOG.error("code: " + response.code() + ", msg: " + response.message());
                onError(1, String.valueOf(response.code()), "", response.message());
            }
        } else {
            try {
                String responseData = response.body().string();
                // Gson returns null for empty input, which is turned into a category 4 error
                // below.
                CLASST result = new Gson().fromJson(responseData, classOfT);
                if (result == null) {
                    throw new JsonSyntaxException("response body is empty");
                }
                // Same success rule as CallbackAdapter: only "0" or "200" succeed. Otherwise
                // category 2 is reported with the HTTP status (for example "200") and the returned
                // business code.
                if (!"0".equals(result.getCode()) && !"200".equals(result.getCode())) {
                    LOG.info("code: " + response.code() + ", businessCode: " + result.getCode() + ", msg: "
                            + result.getMessage());
                    onError(2, String.valueOf(response.code()), result.getCode(), result.getMessage());
                } else {
                    onEvent(result);
                }
            } catch (IOException e) {
                // A failure to read the body is reported with empty httpCode and businessCode,
                // even though the status is known here.
                String msg = String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage());
                LOG.error("code: " + response.code() + "msg: " + msg);
                onError(1, "", "", msg);
            } catch (JsonSyntaxException e) {
                // Malformed JSON or an empty body becomes category 4, with the parser's message in
                // the text.
                String msg = String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4, e.getMessage());
                LOG.error("code: " + response.code() + "msg: " + msg);
                onError(4, "", "", msg);
            }
        }
    }
}
