/*
 * Streams audio to a cloud speech-recognition service over a WebSocket and relays the results to a
 * listener. start attaches the stored endpoint to the request, serializes it to JSON and connects;
 * the callback sends that JSON as the first frame once the socket opens, and write then pushes raw
 * audio bytes through the same client. Each incoming message is parsed, and code "0" results go to
 * onEvent while other codes and parse failures go to onError with type 2. isRunning becomes true
 * only in onOpen and false on close, failure, error replies or closing. delete is a separate HTTP
 * POST that uses the same headers and endpoint.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.constants.Constants;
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

public class SpeechWithDetectRecognizerImpl implements SpeechWithDetectRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechWithDetectRecognizerImpl.class);

    private static final String SPEECH_TRANSLATE_URL_V1 = "/aicloud/voice/asr/v1/recognize";

    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    private static final int NORMAL_CLOSURE_CODE = 1000;

    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private WebSocketClient webSocketClient = new WebSocketClient();

    private Headers headers;

    private Endpoint endpoint;

    /**
     * DetectRecognizerImpl
     *
     * @param params RequestParams
     */
    public SpeechWithDetectRecognizerImpl(RequestParams params) {
        // Copies every header in params into one immutable OkHttp Headers object, reused by both
        // the WebSocket connect and the delete POST.
        Headers.Builder builder = new Headers.Builder();
        if (null != params) {
            for (Map.Entry<String, String> stringStringEntry : params.getHeaders().entrySet()) {
                builder.add(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        this.headers = builder.build();
        this.endpoint = params.getEndpoint();
    }

    /**
     * close
     */
    @Override
    public void close() {
        LOG.info("close");
        // Clearing the flag here, instead of waiting for onClosing, makes isRunning report false
        // as soon as close is called.
        isRunning.set(false);
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        // With no listener there is nowhere to report a result, so no request is sent at all.
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = androidx.appcompat.widget.a_2.h(new StringBuilder(), SPEECH_RECOGNIZE_DELETE_URL);

        // This writes into the shared endpoint object, so the new device id also appears in any
        // later start request, because start serializes the same instance.
        if (deviceId != null && endpoint != null) {
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }

        CommonRequest commonRequest = new SpeechRecognizeDeleteRequest();
        commonRequest.setEndpoint(endpoint);

        Gson json = new Gson();
        String speechRecognizeRequestJson = json.toJson(commonRequest);

        // Does not touch the WebSocket or isRunning; the reply is handed to a CallbackAdapter
        // built from eventListener and ExecuteResult.class.
        okHttpUtils.postWithJson(url, speechRecognizeRequestJson, headers,
                new CallbackAdapter(eventListener, ExecuteResult.class));
    }

    /**
     * isRunning
     *
     * @return boolean
     */
    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * start
     */
    @Override
    public void start(SpeechWithDetectRecognizerRequest speechRecognizeRequest,
            EventListener<SpeechWithDetectRecognizerResult> listener) {
        LOG.info("asr start");
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }
        // A null request is reported to the listener with error type 4, unlike a null listener,
        // which is only logged.
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // The endpoint must be set before toJson so that it is part of the serialized request.
        speechRecognizeRequest.setEndpoint(endpoint);
        Gson json = new Gson();
        String speechRecognizeRequestJson = json.toJson(speechRecognizeRequest);

        String url = androidx.appcompat.widget.a_2.h(new StringBuilder(), SPEECH_TRANSLATE_URL_V1);
        // connect only starts the handshake; isRunning stays false until onOpen runs.
        webSocketClient.connect(url, headers, getWebSocketCallBack(speechRecognizeRequestJson, listener));
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeRequestJson,
            EventListener<SpeechWithDetectRecognizerResult> listener) {
        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The request JSON captured by start is the first frame on the new socket, ahead
                // of any audio sent later by write.
                webSocket.send(speechRecognizeRequestJson);
                isRunning.set(true);
                // A synthetic result with code "0" and the connect message tells the listener
                // through onEvent that the socket is ready.
                SpeechWithDetectRecognizerResult speechWithDetectRecognizerResult = new SpeechWithDetectRecognizerResult() ;
                speechWithDetectRecognizerResult.setCode(Constants.SUCCESS_CLOUD);
                speechWithDetectRecognizerResult.setMessage(Constants.CONNECT_SUCCESS_MESSAGE);
                listener.onEvent(speechWithDetectRecognizerResult);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                LOG.error("onFailure");
                // Error type 1 covers transport failures; for example, a timeout gives "error
                // code: 1 , <throwable message>", and a null message is formatted as "null".
                String serverError = String.format(Locale.ROOT, "error code: %s , %s", 1, throwable.getMessage());
                listener.onError(1, serverError);
                isRunning.set(false);
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechWithDetectRecognizerResult speechRecognizeResult = gson
                            .fromJson(message, SpeechWithDetectRecognizerResult.class);
                    // Codes are compared as strings, so only "0" passes. A reply with code "5" and
                    // message "bad" becomes onError(2, "response error 5: bad"), and a missing
                    // code also counts as an error.
                    if (!Constants.SUCCESS_CLOUD.equals(speechRecognizeResult.getCode())) {
                        String errorMessage = String.format(Locale.ROOT, "response error %s: %s",
                                speechRecognizeResult.getCode(), speechRecognizeResult.getMessage());
                        listener.onError(2, errorMessage);
                        isRunning.set(false);
                        return;
                    }
                    listener.onEvent(speechRecognizeResult);
                } catch (JsonSyntaxException e) {
                    // Only malformed JSON is caught here; the session is marked stopped and
                    // reported with the same error type 2 as an error reply.
                    isRunning.set(false);
                    LOG.error("parse json error");
                    listener.onError(2, "parse json error");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Replies to the server's close with normal code 1000, then clears the flag and
                // passes the server's code and reason to ClearTokenUtil.clearToken.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                ClearTokenUtil.clearToken(code,reason);
            }
        };
    }

    /**
     * stop
     */
    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // Unlike close, stop leaves isRunning unchanged; it is cleared later only if a callback
        // such as onClosing runs.
        if (webSocketClient != null) {
            webSocketClient.stop();
        }
    }

    /**
     * write byte[]
     *
     * @param bytes byte[]
     */
    @Override
    public void write(byte[] bytes) {
        LOG.info("start write");
        // A null buffer is only logged; the listener is not told.
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }

        webSocketClient.send(bytes);
    }

    @Override
    public void write(Bundle bundle, byte[] voiceData) {
        // The Bundle is ignored, and the audio goes through the plain byte[] path.
        LOG.info("SpeechWithDetectRecognizerImpl use this with no params");
        write(voiceData);
    }
}
