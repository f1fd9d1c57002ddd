/*
 * Sends multimodal QA requests over HTTP: commonQa and infer open server-sent event streams, and
 * upload posts a file. Each call takes a request id from the extra Bundle, builds its headers from
 * the inherited headerBuild under a lock, serializes the request to JSON with Gson, and registers
 * the resulting stream or Call with LlmRequestManager under that id. Stream events reach the
 * caller's listener wrapped in result objects tagged with the same id, and cancelRequest later
 * uses that id to stop the request. When the server closes a stream its id is removed from the
 * manager, and stream failures are handed to the inherited onRealEventSourceFailure.
 */
package com.hihonor.intelligent.mmqa.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.LlmCallbackAdapter;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.impl.BaseLlmAbilityImpl;
import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.mmqa.interfaces.MmqaAbility;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * 多模mmqa能力实现类
 */
public class MmqaAbilityImpl extends BaseLlmAbilityImpl implements MmqaAbility {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MmqaAbilityImpl.class);

    // 文件上传 接口uri
    private static final String MMQA_ABILITY_UPLOAD = "/aicloud/v1/mm-qa/file/upload";

    // SSE流式 接口uri
    private static final String MMQA_ABILITY_COMMON_QA = "/aicloud/v1/mm-qa/common/qa";

    // 模型推理接口uri
    private static final String MMQA_ABILITY_INFER = "/aicloud/v1/mm-qa/model/infer";

    /**
     * 构造方法
     *
     * @param requestParams 请求参数
     */
    public MmqaAbilityImpl(RequestParams requestParams) {
        super();
        // With null requestParams the headers and endpoint stay as the base constructor left them.
        if (requestParams != null) {
            Map<String, String> header = requestParams.getHeaders();
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // add appends rather than replaces, so a name already present in headerBuild ends
                // up sent with both values.
                headerBuild.add(entry.getKey(), entry.getValue());
            }
            // commonQa uses this only when the request body has no endpoint; infer always uses it.
            this.endpoint = requestParams.getEndpoint();
        }
    }

    /**
     * 中断mmqa流式请求
     *
     * @param requestId 需要中断的requestId
     */
    @Override
    public int cancelRequest(String requestId) {
        // Takes the id that commonQa, infer or upload returned and registered with
        // LlmRequestManager; the meaning of the returned int comes from the base class.
        return super.cancelRequestById(requestId);
    }

    /**
     * mmqa通用问答
     *
     * @param commonQaRequest 通用问答请求数据
     * @param extraParams 扩展参数
     * @param commonQaEventListener 事件回调
     */
    @Override
    public String commonQa(CommonQaRequest commonQaRequest, Bundle extraParams,
                           EventListener<CommonQaResult> commonQaEventListener) {
        LOG.info("commonQa");
        // An endpoint the caller put in the body wins; the instance endpoint only fills a null
        // one, and a null body is serialized as it is.
        if (commonQaRequest.getBody() != null && commonQaRequest.getBody().getEndpoint() == null) {
            commonQaRequest.getBody().setEndpoint(endpoint);
        }
        // Serialized after the endpoint fill-in, so the JSON carries the endpoint just set.
        String jsonStr = new Gson().toJson(commonQaRequest);
        // The same id becomes the x-trace-id header, the requestId of every CommonQaResult and the
        // LlmRequestManager key.
        final String requestId = getRequestId(extraParams);
        Headers headers;
        // headerBuild is a field shared by every call on this instance, so it is changed and built
        // under its own lock. set replaces the x-business-tag value left by an earlier call.
        synchronized (headerBuild) {
            if (!TextUtils.isEmpty(commonQaRequest.getBusinessTag())) {
                headerBuild.set("x-business-tag", commonQaRequest.getBusinessTag());
            }
            headerBuild.set("Content-Type", "text/event-stream");
            headerBuild.set("x-trace-id", requestId);
            headers = headerBuild.build();
        }
        // Uses the inherited TEXT_TYPE media type, while infer uses JSON_TYPE, although both
        // bodies are Gson JSON.
        RequestBody requestBody = RequestBody.create(TEXT_TYPE, jsonStr);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_COMMON_QA)
            .headers(headers)
            .post(requestBody)
            .build();
        // commonQa takes the long-timeout QA client; infer takes the regular getQaOkHttpClient.
        OkHttpClient client = OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                // Drops the id from the manager once the server closes the stream.
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onEvent(EventSource eventSource,
                                String id, String type, String data) {
                LOG.debug("onEvent");
                // Each SSE event becomes its own CommonQaResult holding the raw data string and
                // the request id; the event's id and type are not passed on, and with a null
                // listener events are read and dropped.
                if (commonQaEventListener != null) {
                    CommonQaResult modelComprehensionResult = new CommonQaResult();
                    modelComprehensionResult.setResult(data);
                    modelComprehensionResult.setRequestId(requestId);
                    commonQaEventListener.onEvent(modelComprehensionResult);
                }
            }

            @Override
            public void onFailure(EventSource eventSource,
                                  Throwable t, Response response) {
                LOG.info("commonQa onFailure");
                // What the listener receives on failure is decided by the base class.
                onRealEventSourceFailure(requestId, t, response, commonQaEventListener);
            }

            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }
        });
        // connect starts the call; the source is then stored under requestId so cancelRequest can
        // reach it.
        eventSource.connect(client);
        LlmRequestManager.getInstance().put(requestId, eventSource);
        // Returns at once; results arrive later on the listener's callbacks.
        return requestId;
    }

    /**
     * 模型推理
     *
     * @param modelInferRequest 模型推理请求
     * @param extraParams 扩展参数
     * @param listener 模型推理事件监听器
     */
    @Override
    public String infer(InferRequest modelInferRequest, Bundle extraParams,
                        EventListener<InferResult> listener) {
        LOG.info("infer");
        checkBusinessTag(modelInferRequest.getBusinessTag());
        // Unlike commonQa, the instance endpoint always replaces any endpoint the caller set, and
        // ts is stamped with the current epoch milliseconds; both are set before serialization so
        // they appear in the JSON.
        modelInferRequest.setEndpoint(endpoint);
        modelInferRequest.setTs(System.currentTimeMillis());
        String modelComprehensionRequest = new Gson().toJson(modelInferRequest);

        String requestId = getRequestId(extraParams);
        Headers headers;
        synchronized (headerBuild) {
            // Set on every call here, whereas commonQa sets the tag only when it is non-empty.
            headerBuild.set("x-business-tag", modelInferRequest.getBusinessTag());
            headerBuild.set("x-trace-id", requestId);
            headers = headerBuild.build();
        }
        RequestBody requestBody = RequestBody.create(JSON_TYPE, modelComprehensionRequest);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_INFER)
            .headers(headers)
            .post(requestBody)
            .build();
        // Regular QA client, not the long-timeout one used by commonQa.
        OkHttpClient client = OkHttpUtils.getInstance().getQaOkHttpClient();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                // Same per-event wrapping as commonQa, into InferResult objects carrying the raw
                // data and the request id.
                if (listener != null) {
                    InferResult modelInferResult = new InferResult();
                    modelInferResult.setResult(data);
                    modelInferResult.setRequestId(requestId);
                    listener.onEvent(modelInferResult);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("infer onFailure");
                onRealEventSourceFailure(requestId, t, response, listener);
            }
        });
        eventSource.connect(client);
        LlmRequestManager.getInstance().put(requestId, eventSource);
        return requestId;
    }

    /**
     * mmqa文件上传
     *
     * @param uploadRequest 文件上传请求数据
     * @param extraParams 扩展参数
     * @param uploadEventListener 事件回调
     */
    @Override
    public String upload(UploadRequest uploadRequest, Bundle extraParams,
                         EventListener<UploadResult> uploadEventListener) {
        LOG.info("upload");
        // Guarded because upload accepts a null request, which checkUploadRequest then rejects.
        checkBusinessTag(uploadRequest == null ? null : uploadRequest.getBusinessTag());
        // The id is taken before validation, so a rejected request still reports under its own id.
        String requestId = getRequestId(extraParams);
        if (!checkUploadRequest(uploadRequest)) {
            if (uploadEventListener != null) {
                // Reports code 5 with empty middle fields; no request is sent and nothing is
                // registered, but the id is still returned.
                uploadEventListener.onError(
                    new ErrorInfo(requestId, 5, "", "", "param error"));
            }
            return requestId;
        }
        // Set only after validation, so a rejected request leaves the shared business tag as it
        // was.
        Headers headers;
        synchronized (headerBuild) {
            headerBuild.set("x-trace-id", requestId);
            headerBuild.set("x-business-tag", uploadRequest.getBusinessTag());
            headers = headerBuild.build();
        }
        // Bundles the listener with UploadResult.class and the id, and is passed to postWithFile
        // as its callback.
        LlmCallbackAdapter<UploadResult> llmCallback =
            new LlmCallbackAdapter<>(uploadEventListener, UploadResult.class, requestId);
        String url = AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_UPLOAD;
        Call call = OkHttpUtils.getInstance().postWithFile(url, uploadRequest, headers, llmCallback);
        // Stored so cancelRequest can reach the in-flight Call by its id.
        LlmRequestManager.getInstance().put(requestId, call);
        return requestId;
    }

    /**
     * 检查mmqa文件参数
     *
     * @param uploadRequest 文件上传请求参数
     * @return 是否合法
     */
    private boolean checkUploadRequest(UploadRequest uploadRequest) {
        // Checks run in order: request present, non-empty businessTag, non-null uri, then
        // non-empty deviceType and deviceId; the first failed check returns false and logs a
        // warning, except for a null request, which is rejected without a log.
        if (uploadRequest == null) {
            return false;
        }
        if (TextUtils.isEmpty(uploadRequest.getBusinessTag())) {
            LOG.warn("businessTag empty");
            return false;
        }
        if (uploadRequest.getUri() == null) {
            LOG.warn("file info error");
            return false;
        }
        if (TextUtils.isEmpty(uploadRequest.getDeviceType())
                || TextUtils.isEmpty(uploadRequest.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }
        // Example: a null or empty resType becomes IMAGE on the caller's own object; any non-empty
        // value is left as given.
        if (TextUtils.isEmpty(uploadRequest.getResType())) {
            uploadRequest.setResType("IMAGE");
        }
        return true;
    }
}
