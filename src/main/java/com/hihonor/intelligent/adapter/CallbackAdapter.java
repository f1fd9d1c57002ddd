/*
 * Turns the outcome of an asynchronous OkHttp call into calls on an EventListener. Transport
 * failures, non-2xx statuses, unparsable bodies and business codes other than "0" or "200" become
 * onError with category 1, 4 or 2. A body that Gson parses into the given result class and that
 * has a success code goes to onEvent. On a non-2xx response, the HTTP status and raw error body
 * are also passed to ClearTokenUtil.
 */
package com.hihonor.intelligent.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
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
public class CallbackAdapter<CLASST extends ExecuteResult> implements Callback {
    /**
     * Template with two slots: a code, then a message. For example, 404 and "Not Found" give
     * "error code: 404 , Not Found".
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private static final Logger LOG = LoggerFactoryImpl.getLogger(CallbackAdapter.class);

    /**
     * 回调监听器
     */
    private EventListener<CLASST> listener;

    /**
     * 泛型class
     */
    private Class<CLASST> classOfT;

    /**
     * 是否支持部分成功
     */
    private boolean isSupportPartialSuccess;


    /**
     * CallbackAdapter
     *
     * @param listener 回调监听器
     * @param classOfT 泛型类
     */
    public CallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT) {
        // With partial success off, only business codes "0" and "200" reach onEvent.
        this(listener, classOfT, false);
    }

    /**
     * 构造方法
     *
     * @param listener                回调监听器
     * @param classOfT                泛型类
     * @param isSupportPartialSuccess 是否支持部分成功
     */
    public CallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT, boolean isSupportPartialSuccess) {
        this.listener = listener;
        this.classOfT = classOfT;
        this.isSupportPartialSuccess = isSupportPartialSuccess;
    }

    /**
     * With a null listener the outcome is only logged, and no callback runs.
     */
    private void onError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        } else {
            LOG.error(String.format(Locale.ROOT, "listener is null when execute onError:" + ERROR_CODE_FORMAT,
                    code, message));
        }
    }

    /**
     * Reads the code and message from result only when there is no listener to receive it.
     */
    private void onEvent(CLASST result) {
        if (listener != null) {
            listener.onEvent(result);
        } else {
            LOG.error(String.format(Locale.ROOT, "listener is null when execute onEvent:" + ERROR_CODE_FORMAT,
                    result.getCode(), result.getMessage()));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // An IOException has no HTTP status, so category 1 is used both as the listener code and
        // inside the message text.
        onError(1, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (!response.isSuccessful()) {
            LOG.error("response is not successful");
            // The listener code stays 1, while the message carries the real status; for example, a
            // 401 reply gives "error code: 401 , " plus the reason phrase.
            onError(1, String.format(Locale.ROOT, ERROR_CODE_FORMAT, response.code(), response.message()));
            // 清除Token
            ResponseBody body = response.body();
            if (body != null) {
                // The listener has already been notified at this point. An IOException while
                // reading this body propagates out of onResponse, because this branch has no try.
                String errorBody = body.string();
                ClearTokenUtil.clearToken(response.code(), errorBody);
            }
        } else {
            try {
                String responseData = response.body().string();
                CLASST result = new Gson().fromJson(responseData, classOfT);
                // Gson yields null for empty input, so an empty body is turned into a
                // JsonSyntaxException and reported as category 4.
                if (result == null) {
                    throw new JsonSyntaxException("response body is empty");
                }
                // This check runs before the general success test, so with partial success on,
                // this one extra business code is delivered through onEvent instead of as an
                // error.
                if (isSupportPartialSuccess && "101108100104".equals(result.getCode())) {
                    onEvent(result);
                } else if (!"0".equals(result.getCode()) && !"200".equals(result.getCode())) {
                    onError(2, String.format(Locale.ROOT, ERROR_CODE_FORMAT, result.getCode(), result.getMessage()));
                } else {
                    onEvent(result);
                }
            } catch (IOException e) {
                onError(1, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
            } catch (JsonSyntaxException e) {
                onError(4, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4, e.getMessage()));
            }
        }
    }
}
