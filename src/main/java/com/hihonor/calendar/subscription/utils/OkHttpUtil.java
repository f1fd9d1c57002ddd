/*
 * Wraps one shared OkHttpClient with a 15 s read timeout and 20 s write and connect timeouts.
 * buildRequest is the common step: it adds any header map set through setHeader to every request,
 * then makes a GET by appending the parameter string to the URL or a POST with the string as a
 * JSON body. The synchronous get and post return the raw Response, or null on an IOException. The
 * asynchronous get builds its query with getRequestQuery and posts its outcome to OnHttpCallBack
 * on the main thread.
 */
package com.hihonor.calendar.subscription.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String MIME_JSON = "application/json";
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 15 * 1000;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000;
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 20 * 1000;
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper, so OnHttpCallBack methods posted through it run on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtil sInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Applied to every later request until replaced; null means no extra headers.
     */
    private Map<String, String> mHeader;

    private OkHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)//设置读取超时时间
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS) //设置写入超时时间
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);//设置连接超时时间
        mOkHttpClient = builder.build();
    }

    public static OkHttpUtil getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtil();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    /**
     * param is appended to url as is, so it must carry its own leading "?"; the caller owns the
     * returned Response and must close it.
     */
    public Response get(String url, String param) {
        Response response = null;
        Request request = buildRequest(url, param, "GET");
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.error(TAG, "get request error occur IOException.");
        }

        return response;
    }

    public void get(String url, Map<String, String> paramsMap, final OnHttpCallBack callBack) {
        String param = getRequestQuery(paramsMap);
        Request request = buildRequest(url, param, "GET");
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.error(TAG, "onFailure", e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed here and reported to onFailed as an IOException with
                // the message "response error".
                if (response.isSuccessful()) {
                    try {
                        // The body is read on OkHttp's background thread; only the resulting
                        // string is posted to the main thread.
                        String result = response.body().string();
                        handler.post(() -> callBack.onSuccess(result));
                    } catch (IOException e) {
                        Log.error(TAG, "get request error occur IOException");
                        handler.post(() -> callBack.onFailed(e));
                    }
                } else {
                    response.close();
                    handler.post(() -> callBack.onFailed(new IOException("response error")));
                }
            }
        });
    }

    /**
     * Sends param as an application/json body; returns null when execution throws IOException.
     */
    public Response post(String url, String param) {
        Response response = null;
        Request request = buildRequest(url, param, "POST");
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.error(TAG, "post request error occur IOException");
        }

        return response;
    }

    private Request buildRequest(String url, String param, String method) {
        Request request;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.removeHeader("User-Agent");
        if (mHeader != null) {
            for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // Method names are compared exactly, so a lower-case "get" falls to the last branch.
        if (TextUtils.equals(method, "GET")) {
            Log.i(TAG, "buildRequest get");
            if (param == null) {
                param = "";
            }
            // No separator is added between url and param; getRequestQuery supplies the "?".
            String urlGet = url + param;
            requestBuilder.get();
            request = requestBuilder.url(urlGet).build();
        } else if (TextUtils.equals(method, "POST")) {
            Log.i(TAG, "buildRequest post");
            if (param == null) {
                param = "";
            }
            RequestBody body = RequestBody.create(JSON_TYPE, param);
            requestBuilder.post(body);
            request = requestBuilder.url(url).build();
        } else {
            Log.i(TAG, "buildRequest wrong method: " + method);
            request = requestBuilder.url(url).build();
        }

        return request;
    }

    /**
     * 拼接get请求参数
     *
     * @param paramsMap 参数列表
     * @return 结果
     */
    private String getRequestQuery(Map<String, String> paramsMap) {
        StringBuilder paramStr = new StringBuilder(1024);
        paramStr.append("?");
        // Entries with a null or empty value are left out; keys and values are appended as they
        // are, in the map's iteration order.
        for (Map.Entry<String, String> item : paramsMap.entrySet()) {
            if (!TextUtils.isEmpty(item.getValue())) {
                paramStr.append(item.getKey() + "=" + item.getValue());
                paramStr.append("&");
            }
        }

        String param = paramStr.toString();
        // Always true because the string starts with "?", so the last character is cut: {a=1,
        // b=""} gives "?a=1&" then "?a=1", and a map with no non-empty values gives "?" then "".
        if (!TextUtils.isEmpty(param)) {
            param = param.substring(0, param.length() - 1);
        }

        return param;
    }

    public interface OnHttpCallBack {
        void onSuccess(String content);

        void onFailed(Exception exception);
    }
}
