/*
 * Runs cloud speech recognition over a WebSocket and deletes stored recognition data over HTTP,
 * using the constant paths below. The constructor copies the endpoint and headers from
 * RequestParams once. start serialises the request, tagged startAsr, and opens the socket; the
 * callback sends that JSON as the first frame when the connection opens. After that, write streams
 * raw audio bytes, stop and cancel send an endAudioStream control message, and close sends a close
 * message and then closes the client. isRunning is shared by the public calls and the socket
 * callbacks: it becomes true only on open and is cleared by stop, close and every callback error
 * path.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketCallback;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

public class SpeechRecognizerImpl implements SpeechRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerImpl.class);
    public static final String REQ_TYPE = "reqType";
    public static final String REQ_TYPE_START_ASR = "startAsr";
    public static final String REQ_TYPE_END_AUDIO_STREAM = "endAudioStream";
    public static final String REQ_TYPE_CLOSE = "close";
    /**
     * Result code accepted alongside "0" in onMessage: a message with either code goes to onEvent,
     * and any other code is reported as error 2.
     */
    private static final String NORMAL_END_STREAM = "1011151000024";
    private static final String SPEECH_TRANSLATE_URL_V2 = "/aicloud/voice/asr/v2/recognize";
    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";
    private static final int NORMAL_CLOSURE_CODE = 1000;
    /**
     * Stays null when no RequestParams were given. start and delete attach this same object to
     * their requests, so a device id set by delete carries over into later calls.
     */
    private Endpoint endpoint;
    private Headers headers;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    /**
     * Atomic because both the public calls and the socket callbacks read and write it.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private WebSocketClient webSocketClient = new WebSocketClient();

    /**
     * A null RequestParams gives no endpoint and an empty header set; otherwise each header entry
     * is added in map iteration order.
     */
    public SpeechRecognizerImpl(RequestParams requestParams) {
        Headers.Builder builder = new Headers.Builder();
        if (requestParams != null) {
            endpoint = requestParams.getEndpoint();
            Map<String, String> headsMap = requestParams.getHeaders();
            for (Map.Entry<String, String> item : headsMap.entrySet()) {
                builder.add(item.getKey(), item.getValue());
            }
        }
        headers = builder.build();
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest, EventListener<com.hihonor.intelligent.asr.result.SpeechRecognizerResult> listener) {
        LOG.info("asr start");
        // A missing listener is only logged because there is nobody to report to; a missing
        // request is reported with error code 4.
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // The caller's request object itself is modified, so the endpoint and the startAsr type
        // become part of the JSON sent on open.
        speechRecognizeRequest.setEndpoint(endpoint);
        speechRecognizeRequest.setReqType(REQ_TYPE_START_ASR);
        Gson gson = new Gson();
        //转化为json
        String speechRecognizeJson = gson.toJson(speechRecognizeRequest);
        String finalUrl = androidx.appcompat.widget.a_2.h(new StringBuilder(), SPEECH_TRANSLATE_URL_V2);
        // The JSON string is captured now and sent later by onOpen, so changes made to the request
        // after this call never reach the server.
        WebSocketCallback callback = getWebSocketCallBack(speechRecognizeJson, listener);
        webSocketClient.connect(finalUrl, headers, callback);
    }


    @Override
    public void write(byte[] data) {
        LOG.info("start write");
        if (data == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // Bytes are passed to the socket as they are, without checking isRunning or whether start
        // succeeded.
        webSocketClient.send(data);
    }

    @Override
    public void write(Bundle bundle, byte[] data) {
        LOG.info("SpeechRecognizerImpl use this with no params");
        write(data);
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.info("asr delete");
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String finalUrl = androidx.appcompat.widget.a_2.h(new StringBuilder(), SPEECH_RECOGNIZE_DELETE_URL);
        // A non-null deviceId overwrites the id inside the shared endpoint, so later start and
        // delete calls carry it too, not just this request.
        if (deviceId != null && endpoint != null) {
            //如果传入了deviceId，那么用传入的替换当前的设备的deviceId
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        CommonRequest commonRequest = new SpeechRecognizeDeleteRequest();
        commonRequest.setEndpoint(endpoint);
        Gson gson = new Gson();
        String commonReqStr = gson.toJson(commonRequest);
        // The listener and the ExecuteResult type are handed to CallbackAdapter for the HTTP
        // response; this request neither uses the WebSocket session nor changes isRunning.
        okHttpUtils.postWithJson(finalUrl, commonReqStr, headers, new CallbackAdapter<>(listener, ExecuteResult.class));
    }


    /**
     * Sends the JSON control message {"reqType":"endAudioStream"} without closing the socket, so
     * onMessage can still deliver results afterwards.
     */
    private void endAudioStream() {
        LOG.info("endAudioStream");
        if (webSocketClient != null) {
            JsonObject request = new JsonObject();
            request.addProperty(REQ_TYPE, REQ_TYPE_END_AUDIO_STREAM);
            webSocketClient.send(request.toString());
        }
    }

    @Override
    public void update(Bundle bundle) {
        LOG.info("update params not implement");
    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // Cleared before the end message is sent, so isRunning already reads false while results
        // for the ended stream may still arrive.
        isRunning.set(false);
        endAudioStream();
    }

    @Override
    public void cancel() {
        LOG.info("cancel");
        // Cancel has no behaviour of its own here: it ends the audio stream exactly as stop does.
        stop();
    }

    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        if (webSocketClient != null) {
            JsonObject request = new JsonObject();
            request.addProperty(REQ_TYPE, REQ_TYPE_CLOSE);
            // The close control message goes out first, and only then is the client closed.
            webSocketClient.send(request.toString());
            webSocketClient.close();
        }
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams, EventListener<com.hihonor.intelligent.asr.result.SpeechRecognizerResult> listener) {
        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The start request is the first frame on a new connection. isRunning turns true
                // only after that send, and the listener then gets a synthetic result with code
                // "0".
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);
                //返回连接成功
                com.hihonor.intelligent.asr.result.SpeechRecognizerResult result = new com.hihonor.intelligent.asr.result.SpeechRecognizerResult();
                result.setCode("0");
                result.setMessage("Connect Success");
                listener.onEvent(result);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                com.hihonor.intelligent.asr.result.SpeechRecognizerResult result;
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(text, com.hihonor.intelligent.asr.result.SpeechRecognizerResult.class);
                } catch (JsonSyntaxException e) {
                    //转换异常
                    isRunning.set(false);
                    LOG.error("parse json error");
                    listener.onError(2, "parse json error");
                    return;
                }
                // Example: code "0" goes to onEvent; code "5" with message "x" becomes onError(2,
                // "response error 5: x") and sets isRunning to false.
                if ("0".equals(result.getCode()) || NORMAL_END_STREAM.equals(result.getCode())) {
                    listener.onEvent(result);
                } else {
                    //error返回
                    String errorMessage = "response error " + result.getCode() + ": " + result.getMessage();
                    listener.onError(2, errorMessage);
                    isRunning.set(false);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Every closing is reported through onError with the server's close code and
                // reason, including a normal closure. The socket then replies with close code 1000
                // and reason "close".
                listener.onError(code, reason);
                webSocket.close(NORMAL_CLOSURE_CODE, REQ_TYPE_CLOSE);
                isRunning.set(false);
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // Transport failures always use error code 1; a Throwable without a message
                // formats as "error code: 1 , null".
                String errMsg = String.format(Locale.ROOT, "error code: %d , %s", 1, t.getMessage());
                listener.onError(1, errMsg);
                isRunning.set(false);
            }
        };
    }
}
