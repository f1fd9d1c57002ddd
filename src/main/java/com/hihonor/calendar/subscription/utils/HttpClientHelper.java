/*
 * Sends GET requests with query strings and POST requests with JSON bodies, and downloads files,
 * over OkHttp. httpGet and httpPost build a Request with buildRequest and hand it to
 * RequestCoalescer with a wrapper callback that reposts the outcome through the shared main-thread
 * handler. downloadFile instead uses the singleton's own client, with a 15 s read timeout and 20 s
 * write and connect timeouts, and reports on OkHttp's callback thread. ResultCallback is the
 * result type for all three paths: a string on success, an exception on failure.
 */
package com.hihonor.calendar.subscription.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.database.StringUtils2;

/**
* Http helper
*/
public final class HttpClientHelper {

    private static volatile HttpClientHelper instance;

    // OkHttp 实例
    private OkHttpClient client;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    // 主线程 Handler
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
    * Get request
    *
    * @param url
    * @param params
    * @param callback
    */
    public static void httpGet(String url, HashMap params, ResultCallback callback) {
        StringBuilder requestBody = new StringBuilder();
        requestBody.append("?");
        // Raw cast: keys and values must be Strings or the loop throws ClassCastException. Entries
        // with empty or null values are skipped, and values are appended as given.
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String key = entry.getKey();
            requestBody.append(key + "=" + value);
            requestBody.append("&");
        }
        // Example: {a="1", b="", c="3"} gives "?a=1&c=3&" before trimString, with pairs in HashMap
        // order.
        String data = requestBody.toString();
        if (!TextUtils.isEmpty(data)) {
            data = StringUtils2.trimString(1, 0, data);
        }

        // buildRequest appends data to url as it is.
        Request request = buildRequest(url, data, "GET");
        RequestCoalescer.enqueue2(request, new GetRequestCallback(callback));
    }

    /**
    * 发送POST请求(异步)
    *
    * @param params
    * @param callback 回调函数
    */
    public static void httpPost(String url, HashMap params, ResultCallback callback) {

        // JSONObject converts the map, so values may be any JSON-compatible type; a null params
        // map throws here.
        String data = new JSONObject(params).toString();
        Request request = buildRequest(url, data, "POST");
        RequestCoalescer.enqueue2(request, new PostRequestCallback(callback));

    }

    /**
    * Building a request
    *
    * @param url
    * @param data
    * @param method
    * @return
    */
    private static Request buildRequest(String url, String data, String method) {
        Request.Builder builder = new Request.Builder();
        builder.removeHeader("User-Agent");
        if (TextUtils.equals(method, "GET")) {
            CalendarLog.logInfo("h", "buildRequest get");
            // GET carries no body; the data string becomes part of the URL, and null counts as
            // empty.
            String realData = data == null ? "" : data;
            builder.get();
            builder.url(url + realData);
        } else if (TextUtils.equals(method, "POST")) {
            CalendarLog.logInfo("h", "buildRequest post");
            // POST sends data as a JSON body with a UTF-8 charset; null becomes an empty body.
            data = data == null ? "" : data;
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, data));
            builder.url(url);
        } else {
            CalendarLog.logInfo("h", "buildRequest wrong method: ".concat(method));
            // Any other method is only logged, and OkHttp's builder then defaults to GET on the
            // bare url.
            builder.url(url);
        }
        return builder.build();
    }

    private HttpClientHelper() {
        // Within this class the client is used by downloadFile and exposed by getClient.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient.Builder readTimeout = builder.readTimeout(
        15000L, TimeUnit.MILLISECONDS);
        OkHttpClient.Builder writeTimeout = readTimeout.writeTimeout(
        20000L, TimeUnit.MILLISECONDS);
        OkHttpClient.Builder connectTimeout = writeTimeout.connectTimeout(
        20000L, TimeUnit.MILLISECONDS);

        this.client = connectTimeout.build();
    }

    /**
    * 获取单例对象
    *
    * @return instance
    */
    public static HttpClientHelper getInstance() {
        if (instance == null) {
            synchronized (HttpClientHelper.class) {
                if (instance == null) {
                    instance = new HttpClientHelper();
                }
            }
        }
        return instance;
    }

    /**
    * 下载文件（异步）
    *
    * @param fileName 文件名（含扩展名）
    * @param url 下载链接
    * @param filePath 下载到的本地目录路径（不能为空）
    * @param callback 结果回调
    */
    public final void downloadFile(String fileName, String url, String filePath, final ResultCallback callback) {
        // 参数校验
        if (TextUtils.isEmpty(url)) {
            // Validation failures call back at once on the caller's thread, unlike network
            // outcomes; fileName is not checked.
            callback.onFailed(new IllegalArgumentException("URL cannot be empty"));
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailed(new IllegalArgumentException("File path cannot be empty"));
            return;
        }

        // filePath is not created here, so a missing directory makes Files.copy fail and the error
        // reaches onFailed.
        try {
            // 最终文件路径
            final File targetFile = new File(filePath + File.separator + fileName);

            // 构建请求
            Request request = new Request.Builder().url(url).build();

            // 发起异步请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Runs on an OkHttp background thread, as does onResponse.
                    callback.onFailed(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        try (ResponseBody body = response.body()) {
                            // Non-2xx responses and missing bodies become an IOException that is
                            // reported through onFailed.
                            if (!response.isSuccessful() || body == null) {
                                throw new IOException("Invalid server response");
                            }
                            FileChannel channel = null;
                            try (InputStream inputStream = body.byteStream()) {
                                // REPLACE_EXISTING overwrites a file of the same name; force(true)
                                // then flushes content and metadata to storage before success is
                                // reported.
                                Files.copy(inputStream, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                channel = FileChannel.open(targetFile.toPath());
                                channel.force(true);
                                // 回调结果（返回文件的规范路径）
                                callback.onSuccess(targetFile.getCanonicalPath());
                            } finally {
                                if (channel != null) {
                                    channel.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in this block reaches onFailed, including one thrown by
                        // onSuccess, so a throwing onSuccess is followed by onFailed.
                        callback.onFailed(e);
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the File or Request; for example, a malformed url
            // makes Request.Builder.url throw IllegalArgumentException.
            callback.onFailed(e);
        }
    }

    /**
    * 下载结果回调接口
    */
    public interface ResultCallback {
        void onSuccess(String result);
        void onFailed(Exception error);
    }

    public final OkHttpClient getClient() {
        return client;
    }
}
