// Stand-in for the intelligence unified-access SDK (not served): the SDK's OkHttp client: JSON, form, file and byte posts.
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.unifiedaccess.access.FormDataRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final int DEFAULT_KEEP_ALIVE_SECONDS = 300;
    private static volatile HttpUtils instance;

    private final OkHttpClient client;

    private HttpUtils(int keepAliveSeconds) {
        client = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, keepAliveSeconds, TimeUnit.SECONDS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpUtils getInstance() {
        return getInstance(DEFAULT_KEEP_ALIVE_SECONDS);
    }

    /** The keep-alive is taken from the first call only. */
    public static HttpUtils getInstance(int keepAliveSeconds) {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(keepAliveSeconds);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static void addFilePart(MultipartBody.Builder builder, File file) {
        builder.addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET));
    }

    public static void addFileBytesPart(MultipartBody.Builder builder, String name,
            IntelliAccessByteRequest.FileBytesInfo fileBytesInfo) {
        builder.addFormDataPart(name, fileBytesInfo.getFileName(),
                RequestBody.create(fileBytesInfo.getByteArrayOutputStream().toByteArray(), OCTET));
    }

    public Response post(String url, Map<String, String> headers, String body) {
        return execute(url, headers, RequestBody.create(body == null ? "" : body, JSON));
    }

    public Response postFormData(String url, Map<String, String> headers, FormDataRequest request) {
        FormBody.Builder builder = new FormBody.Builder();
        if (request.fdMap != null) {
            request.fdMap.forEach(builder::add);
        }
        return execute(url, headers, builder.build());
    }

    public Response postFiles(String url, Map<String, String> headers, IntelliAccessFileRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (request.getMetaData() != null) {
            builder.addFormDataPart("metaData", request.getMetaData());
        }
        for (File file : request.getFiles()) {
            addFilePart(builder, file);
        }
        return execute(url, headers, builder.build());
    }

    public Response postBytes(String url, Map<String, String> headers, IntelliAccessByteRequest request) {
        return execute(url, headers, bytesBody(request));
    }

    /** As postBytes; the progress of the answer is reported by the caller while it reads. */
    public Response postBytes(String url, Map<String, String> headers, IntelliAccessByteRequest request,
            AbstractStatusCallback callback) {
        return execute(url, headers, bytesBody(request));
    }

    private static RequestBody bytesBody(IntelliAccessByteRequest request) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (request.getMetaData() != null) {
            builder.addFormDataPart("metaData", request.getMetaData());
        }
        if (request.getMetaDataFileList() != null) {
            request.getMetaDataFileList().forEach(info -> addFileBytesPart(builder, "metaDataFile", info));
        }
        if (request.getFileBytesInfoList() != null) {
            request.getFileBytesInfoList().forEach(info -> addFileBytesPart(builder, "file", info));
        }
        return builder.build();
    }

    private Response execute(String url, Map<String, String> headers, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null) {
            headers.forEach((key, value) -> {
                if (key != null && value != null) {
                    builder.addHeader(key, value);
                }
            });
            String sessionId = headers.get("x-session-id");
            if (sessionId != null) {
                builder.tag(String.class, sessionId);
            }
        }
        try {
            return client.newCall(builder.build()).execute();
        } catch (IOException | IllegalArgumentException e) {
            RunLog.e(TAG, "post failed", e);
            return null;
        }
    }

    /** Cancels the queued and running calls tagged with this session id. */
    public void cancel(String sessionId) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (sessionId != null && sessionId.equals(call.request().tag(String.class))) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (sessionId != null && sessionId.equals(call.request().tag(String.class))) {
                call.cancel();
            }
        }
    }

    public void evictAll() {
        client.connectionPool().evictAll();
    }
}
