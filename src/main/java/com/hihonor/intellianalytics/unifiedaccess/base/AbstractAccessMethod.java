/*
 * Sends HTTP POST requests to a base access URL joined with a relative path, and bounds each call
 * by a timeout. Each public postSync or postSyncV2 overload checks the base URL, logs the trace id
 * and last path segment, then submits a private worker to the shared thread pool and waits on its
 * Future. Each worker passes the request to HttpUtils according to its runtime type. The reply
 * comes back as a JSON string, as a status-and-body object, or as a streamed body with progress
 * callbacks. Timeouts and failures become an empty Optional, and each worker closes its okhttp
 * Response in a finally block.
 */
package com.hihonor.intellianalytics.unifiedaccess.base;

import app.database.StringUtils2;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.FormDataRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessInnerRsp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.unifiedaccess.DeviceHeaders;
import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.ProgressStatus;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only getLogTag, which tags every log line written here; headers usually come
 * from genUnifiedHttpHeaders and base URLs from getAccessUrl.
 */
public abstract class AbstractAccessMethod {
    /**
     * JSON key for the HTTP status code in the string returned by the JSON-wrapping worker.
     */
    private static final String HTTP_CODE = "httpCode";

    /**
     * JSON key for the response body text in that same string.
     */
    private static final String RESP_BODY = "respBody";

    // buf size
    private static final int RECV_BUF_SIZE = 8192;

    // download failed code
    private static final int DOWNLOAD_FAILED = 107;

    /**
     * Source of the device headers that genUnifiedHttpHeaders extends with the token header.
     */
    public final DeviceHeaders commonAccessHeaders = new DeviceHeaders();

    public AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();


    /**
     * genUnifiedHttpHeaders
     *
     * @param accessId accessId
     * @return Map<String,String>
     */
    public Map<String, String> genUnifiedHttpHeaders(String accessId) {
        Map<String, String> headers = commonAccessHeaders.getHeaders();
        // The token goes in the "x-token" header with a "Bearer " prefix, so accessId "abc" gives
        // "Bearer abc"; the same map is returned to the caller.
        headers.put("x-token", "Bearer " + accessId);
        return headers;
    }

    /**
     * Resolves a command name to a base URL through the AccessUrlManager singleton; the result is
     * meant as the accessUrl argument of the post methods.
     */
    public String getAccessUrl(String commandName) {
        return AccessUrlManager.getInstance().getAccessUrl(commandName);
    }

    /**
     * Used only to shorten URLs in log lines. For "/v1/model/download" it returns "/download",
     * keeping the leading slash because substring starts at the slash itself. A path ending in '/'
     * goes through trimSuffix before the search. A string with no slash comes back whole, and null
     * or empty input is returned unchanged.
     */
    private String getLastPathSegment(String urlPath) {
        String path = urlPath;
        if (path != null && !path.isEmpty()) {
            if (path.endsWith("/")) {
                path = StringUtils2.trimSuffix(1, 0, path);
            }
            int index = path.lastIndexOf('/');
            if (index >= 0) {
                path = path.substring(index);
            }
        }
        return path;
    }

    /**
     * postSync
     *
     * @param accessUrl            accessUrl
     * @param actualUrl            actualUrl
     * @param timeOutMilli         timeOutMilli
     * @param headers              headers
     * @param intelliAccessRequest request
     * @return Optional<String>
     */
    public Optional<String> postSync(String accessUrl, String actualUrl, long timeOutMilli,
            Map<String, String> headers, Object intelliAccessRequest) {
        // A null or empty base URL ends the call before any task is submitted.
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.i(getLogTag(), "trace id: " + headers.get("x-trace-id") + ", accessUrl: " + accessUrl
                + ", path: " + getLastPathSegment(actualUrl)
                + ", timeOut: " + timeOutMilli);
        String fullUrl = accessUrl + actualUrl;
        // The lambda binds to the private three-argument overload, which returns the JSON-wrapped
        // string.
        Callable<Optional<String>> task = () -> postSync(fullUrl, headers, intelliAccessRequest);
        ExecutorService pool = ThreadPoolExecutorUtil.getInstance().getThreadPool();
        Future<Optional<String>> taskFuture = pool.submit(task);
        try {
            // Blocks the calling thread for at most timeOutMilli. The future is not cancelled
            // here, so on timeout the worker may keep running and closes its response itself.
            return taskFuture.get(timeOutMilli, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            // Timeout, a worker exception and interruption all lead to the same empty result; only
            // the log line tells them apart.
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    /**
     * V2access -- postSync
     *
     * @param accessUrl            accessUrl
     * @param actualUrl            actualUrl
     * @param timeOutMilli         timeOutMilli
     * @param headers              headers
     * @param intelliAccessRequest intelliAccessRequest
     * @return Optional<IntelliAccessInnerRsp>
     */
    public Optional<IntelliAccessInnerRsp> postSyncV2(String accessUrl, String actualUrl, long timeOutMilli,
            Map<String, String> headers, Object intelliAccessRequest) {
        // Same validation, logging and timeout handling as the string variant; only the worker and
        // the result type differ.
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.i(getLogTag(), "trace id: " + headers.get("x-trace-id") + ", accessUrl: " + accessUrl
                + ", path: " + getLastPathSegment(actualUrl)
                + ", timeOut: " + timeOutMilli);
        String fullUrl = accessUrl + actualUrl;
        // Binds to the private postSyncV2 worker, which returns the status code and raw body.
        Callable<Optional<IntelliAccessInnerRsp>> task = () -> postSyncV2(fullUrl, headers,
                intelliAccessRequest);
        ExecutorService pool = ThreadPoolExecutorUtil.getInstance().getThreadPool();
        Future<Optional<IntelliAccessInnerRsp>> taskFuture = pool.submit(task);
        try {
            return taskFuture.get(timeOutMilli, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    /**
     * postSync
     *
     * @param accessUrl            accessUrl
     * @param actualUrl            actualUrl
     * @param timeOutMilli         timeOutMilli
     * @param headers              headers
     * @param intelliAccessRequest intelliAccessRequest
     * @param ongoingCallBack      ongoingCallBack
     */
    public Optional<IntelliAccessInnerRsp> postSync(String accessUrl, String actualUrl,
            long timeOutMilli, Map<String, String> headers, Object intelliAccessRequest,
            AbstractStatusCallback ongoingCallBack) {
        // Progress variant: same flow, but the worker reports download progress to
        // ongoingCallBack.
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.i(getLogTag(), "trace id: " + headers.get("x-trace-id") + ", accessUrl: " + accessUrl
                + ", path: " + getLastPathSegment(actualUrl)
                + ", timeOut: " + timeOutMilli);
        String fullUrl = accessUrl + actualUrl;
        // Writes the base URL into the caller's header map under "accessUrl" before submission, so
        // the worker sees it in the headers it sends.
        headers.put("accessUrl", accessUrl);
        Callable<Optional<IntelliAccessInnerRsp>> task = () -> postSync(fullUrl, headers,
                intelliAccessRequest, ongoingCallBack);
        ExecutorService pool = ThreadPoolExecutorUtil.getInstance().getThreadPool();
        Future<Optional<IntelliAccessInnerRsp>> taskFuture = pool.submit(task);
        try {
            return taskFuture.get(timeOutMilli, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            // Flags the callback as canceled on timeout or failure, because the worker may still
            // be running and sending progress updates after this method has returned empty.
            ongoingCallBack.setCanceled(true);
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    /**
     * Reports progress in order: DOWNLOADING at 0, one update per chunk when the length is known,
     * then 100. ERROR with code 107 is sent when there is no response or body, or when reading
     * fails.
     */
    private Optional<IntelliAccessInnerRsp> postSync(String fullUrl, Map<String, String> headers,
            Object intelliAccessRequest, AbstractStatusCallback ongoingCallBack) {
        IntelliAccessInnerRsp response = null;
        Response httpResponse = null;
        try {
            httpResponse = invokePost(fullUrl, headers, intelliAccessRequest, ongoingCallBack).orElse(null);
            if (httpResponse == null || httpResponse.body() == null) {
                // This branch is also reached when invokePost rejects the request type, so the
                // callback gets an ERROR then too.
                ongoingCallBack.onProgress(new ProgressStatus(ProgressStatus.Stage.ERROR, DOWNLOAD_FAILED, "", 0));
                return Optional.empty();
            }
            ResponseBody body = httpResponse.body();
            // contentLength is -1 when the length is unknown, so totalSize is not positive. In
            // that case no per-chunk updates are sent, only 0 and the final 100.
            int totalSize = (int) body.contentLength();
            RunLog.d(getLogTag(), "read input stream start, length = " + totalSize);
            ongoingCallBack.onProgress(new ProgressStatus(ProgressStatus.Stage.DOWNLOADING, 0, "", 0));
            try (BufferedInputStream inputStream = new BufferedInputStream(body.byteStream())) {
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[RECV_BUF_SIZE];
                int len;
                int readCount = 0;
                while ((len = inputStream.read(data)) != -1) {
                    sb.write(data, 0, len);
                    if (totalSize > 0) {
                        readCount += len;
                        // Uses long arithmetic so readCount times 100 cannot overflow int, and
                        // clamps at 100 in case more bytes arrive than declared. With totalSize
                        // 20000 and full 8192-byte reads, updates are 40, 81, then 100.
                        int downloadProgress = (int) Math.min(100L, readCount * 100L / totalSize);
                        ongoingCallBack.onProgress(
                                new ProgressStatus(ProgressStatus.Stage.DOWNLOADING, 0, "", downloadProgress));
                    }
                }
                ongoingCallBack.onProgress(new ProgressStatus(ProgressStatus.Stage.DOWNLOADING, 0, "", 100));
                // The whole body is buffered and decoded as UTF-8 only after the loop, so a
                // multi-byte character split across reads still decodes correctly. The status code
                // is kept whatever its value, so error statuses also come back as a response.
                response = new IntelliAccessInnerRsp(httpResponse.code(),
                        new String(sb.toByteArray(), StandardCharsets.UTF_8));
                return Optional.ofNullable(response);
            }
        } catch (IOException e) {
            ongoingCallBack.onProgress(new ProgressStatus(ProgressStatus.Stage.ERROR, DOWNLOAD_FAILED, "", 0));
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            // response is still null unless the exception came from closing the stream after the
            // response was built; in that case the built response is returned.
            return Optional.ofNullable(response);
        } finally {
            close(httpResponse);
        }
    }

    /**
     * InvokePost
     *
     * @param fullUrl              fullUrl
     * @param headers              headers
     * @param intelliAccessRequest intelliAccessRequest
     * @param ongoingCallBack      ongoingCallBack
     * @return Optional<Response>
     */
    private Optional<Response> invokePost(String fullUrl, Map<String, String> headers,
            Object intelliAccessRequest, AbstractStatusCallback ongoingCallBack) {
        // Only byte requests can report progress; every other type is logged and gives an empty
        // result.
        if (intelliAccessRequest instanceof IntelliAccessByteRequest) {
            IntelliAccessByteRequest st = (IntelliAccessByteRequest) intelliAccessRequest;
            return Optional.ofNullable(
                    HttpUtils.getInstance().postBytes(fullUrl, headers, st, ongoingCallBack));
        } else {
            RunLog.w(getLogTag(), "unsupported request type when invokePost");
            return Optional.empty();
        }
    }

    /**
     * Wraps the reply as a JSON object string holding the body text under respBody and the status
     * under httpCode, for example code 200 with body "ok".
     */
    private Optional<String> postSync(String fullUrl, Map<String, String> headers,
            Object intelliAccessRequest) {
        Response httpResponse = null;
        try {
            httpResponse = invokePost(fullUrl, headers, intelliAccessRequest).orElse(null);
            // An unsupported request type or a null reply from HttpUtils gives an empty result
            // without logging a response.
            if (httpResponse == null) {
                return Optional.empty();
            }
            RunLog.i(getLogTag(),
                    "post complete, response: " + "protocol=" + httpResponse.protocol() + ", code="
                            + httpResponse.code() + ", message=" + httpResponse.message() + " path="
                            + getLastPathSegment(fullUrl));
            ResponseBody body = httpResponse.body();
            String result = null;
            // A reply without a body leaves result null, so the Optional is empty even though a
            // status code arrived.
            if (body != null) {
                JSONObject resultObj = new JSONObject();
                // string() reads the entire body into memory.
                resultObj.put(RESP_BODY, body.string());
                resultObj.put(HTTP_CODE, httpResponse.code());
                result = resultObj.toString();
            }
            return Optional.ofNullable(result);
        } catch (IOException | JSONException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        } finally {
            close(httpResponse);
        }
    }

    /**
     * Returns the status code and body text without JSON wrapping. A missing body gives an empty
     * result rather than a status-only response.
     */
    private Optional<IntelliAccessInnerRsp> postSyncV2(String fullUrl,
            Map<String, String> headers, Object intelliAccessRequest) {
        IntelliAccessInnerRsp response = null;
        Response httpResponse = null;
        try {
            httpResponse = invokePost(fullUrl, headers, intelliAccessRequest).orElse(null);
            if (httpResponse == null) {
                return Optional.empty();
            }
            RunLog.i(getLogTag(),
                    "post complete, response: " + "protocol=" + httpResponse.protocol() + ", code="
                            + httpResponse.code() + ", message=" + httpResponse.message() + " path="
                            + getLastPathSegment(fullUrl));
            ResponseBody body = httpResponse.body();
            if (body == null) {
                return Optional.empty();
            }
            RunLog.d(getLogTag(),
                    "read input stream start, length = " + body.contentLength());
            // The InputStreamReader has no charset argument, so the body is decoded with the
            // platform default charset, unlike the explicit UTF-8 in the progress worker.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new BufferedInputStream(body.byteStream())))) {
                StringBuilder sb = new StringBuilder();
                char[] data = new char[RECV_BUF_SIZE];
                int len;
                // Reads up to RECV_BUF_SIZE characters at a time until end of stream and appends
                // each chunk.
                while ((len = reader.read(data, 0, data.length)) != -1) {
                    sb.append(data, 0, len);
                }
                response = new IntelliAccessInnerRsp(httpResponse.code(), sb.toString());
                return Optional.ofNullable(response);
            }
        } catch (IOException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
            // As in the progress worker, this is non-null only when the failure came from closing
            // the reader after the response was built.
            return Optional.ofNullable(response);
        } finally {
            close(httpResponse);
        }
    }

    /**
     * invokePost
     *
     * @param fullUrl              fullUrl
     * @param headers              headers
     * @param intelliAccessRequest intelliAccessRequest
     * @return optional Response
     */
    private Optional<Response> invokePost(String fullUrl, Map<String, String> headers,
            Object intelliAccessRequest) {
        // Checks String first, then file, byte and form-data requests; a null request matches no
        // instanceof test and falls to the warning branch.
        if (intelliAccessRequest instanceof String) {
            String st = (String) intelliAccessRequest;
            return Optional.ofNullable(HttpUtils.getInstance().post(fullUrl, headers, st));
        } else if (intelliAccessRequest instanceof IntelliAccessFileRequest) {
            IntelliAccessFileRequest st = (IntelliAccessFileRequest) intelliAccessRequest;
            return Optional.ofNullable(HttpUtils.getInstance().postFiles(fullUrl, headers, st));
        } else if (intelliAccessRequest instanceof IntelliAccessByteRequest) {
            IntelliAccessByteRequest st = (IntelliAccessByteRequest) intelliAccessRequest;
            return Optional.ofNullable(HttpUtils.getInstance().postBytes(fullUrl, headers, st));
        } else if (intelliAccessRequest instanceof FormDataRequest) {
            FormDataRequest st = (FormDataRequest) intelliAccessRequest;
            return Optional.ofNullable(HttpUtils.getInstance().postFormData(fullUrl, headers, st));
        } else {
            RunLog.w(getLogTag(), "unsupported request type when invokePost");
            return Optional.empty();
        }
    }

    /**
     * Null is allowed because a worker reaches its finally block without a response when the
     * request was rejected or failed. A failure to close is only logged, so it never replaces the
     * worker's result.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                RunLog.e(getLogTag(), "close: close IOException", e);
            }
        }
    }

    /**
     * 获取TAG
     *
     * @return 各access方式的TAG
     */
    public abstract String getLogTag();

}
