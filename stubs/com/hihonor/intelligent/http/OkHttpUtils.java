// Stand-in for the voice kit SDK (not served): the kit's OkHttp clients for JSON and file posts.
package com.hihonor.intelligent.http;

import com.hihonor.intelligent.mmqa.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final OkHttpClient qaClient = client.newBuilder().readTimeout(60, TimeUnit.SECONDS).build();
    private final OkHttpClient longQaClient = client.newBuilder().readTimeout(180, TimeUnit.SECONDS).build();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getQaOkHttpClient() {
        return qaClient;
    }

    public OkHttpClient getLongTimeoutQaOkHttpClient() {
        return longQaClient;
    }

    /** Posts the JSON; a bad address reaches the callback's onFailure. */
    public Call postWithJson(String url, String json, Headers headers, Callback callback) {
        return enqueue(url, headers, RequestBody.create(json == null ? "" : json, JSON), callback);
    }

    public Call postWithFile(String url, UploadRequest uploadRequest, Headers headers, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String path = uploadRequest.getUri() == null ? null : uploadRequest.getUri().getPath();
        if (path != null) {
            File file = new File(path);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        builder.addFormDataPart("resType", String.valueOf(uploadRequest.getResType()));
        builder.addFormDataPart("deviceType", String.valueOf(uploadRequest.getDeviceType()));
        builder.addFormDataPart("deviceId", String.valueOf(uploadRequest.getDeviceId()));
        return enqueue(url, headers, builder.build(), callback);
    }

    private Call enqueue(String url, Headers headers, RequestBody body, Callback callback) {
        Request.Builder builder = new Request.Builder().post(body);
        if (headers != null) {
            builder.headers(headers);
        }
        Call call;
        try {
            call = client.newCall(builder.url(url).build());
        } catch (IllegalArgumentException e) {
            call = client.newCall(new Request.Builder().url("http://invalid/").build());
            call.cancel();
            callback.onFailure(call, new IOException("bad url: " + url, e));
            return call;
        }
        call.enqueue(callback);
        return call;
    }
}
