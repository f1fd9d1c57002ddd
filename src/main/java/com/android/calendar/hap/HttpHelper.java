package com.android.calendar.hap;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request to the subscription server and hands the response to its handler. A POST
 * carries the data info as the body when there is one, else the parameters as a form; a GET
 * carries the parameters in the query.
 */
public class HttpHelper<T> {
    private static final String TAG = "HttpHelper";

    private static final int TIMEOUT_SECONDS = 5;

    private final HttpResponseHandler<T> handler;

    /**
     * The request method.
     */
    public enum TYPE {
        GET,
        POST
    }

    public HttpHelper(HttpResponseHandler<T> handler) {
        this.handler = handler;
    }

    /**
     * @return the handler's result, or null when the request fails
     */
    public T perform(String contentType, String url, String methodUrl, String dataInfo, Map<String, String> headers,
            Map<String, String> params, TYPE type) {
        HttpUrl baseUrl = HttpUrl.parse(TextUtils.isEmpty(methodUrl) ? url : url + methodUrl);
        if (baseUrl == null) {
            CalendarLog.logErrorDetail(TAG, "bad url");
            return null;
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (type == TYPE.POST) {
            RequestBody body;
            if (!TextUtils.isEmpty(dataInfo)) {
                body = RequestBody.create(dataInfo, MediaType.parse(contentType));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                    }
                }
                body = form.build();
            }
            builder.url(baseUrl).post(body);
        } else {
            HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(urlBuilder.build());
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(builder.build()).execute()) {
            return handler.handleResponse(response);
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "request failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
