/*
 * Runs an offline speech recognition task over a WebSocket and fetches its result over HTTP. start
 * serializes the request, with the endpoint taken from the constructor's parameters, and connects.
 * On open, that JSON is sent first and the listener gets a "Connect Success" event; write then
 * streams audio bytes. stop starts a single-thread scheduler that calls the client's stop once a
 * second until the server's ACK sets sendFlag or twelve ticks pass, then closes the client.
 * isRunning, sendFlag, scheduler and listenerForEnd are shared across caller threads, WebSocket
 * callbacks and the scheduler thread. getLongAftResult posts a conversation id and delivers the
 * parsed result through CallbackAdapter.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerResultRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * SpeechOfflineRecognizer实现类
 */
public class SpeechOfflineRecognizerImpl implements SpeechOfflineRecognizer {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechOfflineRecognizerImpl.class);

    private static final String SPEECH_OFFLINE_RECOGNIZE_URL_V1 = "/aicloud/voice/asr/v1/audiorecognize";
    private static final String SPEECH_OFFLINE_RESULT_URL_V1 = "/aicloud/voice/asr/v1/offlineresult";

    /**
     * Standard WebSocket close status for a normal closure.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;
    /**
     * WebSocketClient
     */
    private WebSocketClient webSocketClient;

    /**
     * okHttpUtils
     */
    private OkHttpUtils okHttpUtils;

    /**
     * 全局的header
     */
    private Headers headers;

    /**
     * Copied into each start request before it is serialized.
     */
    private Endpoint endpoint;

    /**
     * isRunning
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Set true by an "ACK" message in onMessage and reset by stop; stopStep polls it on the
     * scheduler thread.
     */
    private volatile boolean sendFlag = false;

    /**
     * Replaced on each stop. Closing, failure and parse-error callbacks shut it down so the stop
     * ticks end.
     */
    private volatile ScheduledExecutorService scheduler = null;
    // 结束识别或出现错误时使用的监听器
    private volatile EventListener<SpeechOfflineRecognizerTaskResult> listenerForEnd = null;

    /**
     * 构造函数
     *
     * @param requestParams 请求参数
     */
    public SpeechOfflineRecognizerImpl(RequestParams requestParams) {
        this.webSocketClient = new WebSocketClient();
        this.okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder headersBuilder = new Headers.Builder();
        // Null parameters give empty headers and a null endpoint.
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
    }

    /**
     * 获取WebSocketCallback
     *
     * @param speechRecognizeParams 语音识别参数
     * @param listener              回调接口
     * @return WebSocketCallback
     */
    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
                                                   EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        // Kept so that stopStep, which has no listener argument, can report "end lost" to the
        // listener of the latest start.
        this.listenerForEnd = listener;
        return new WebSocketCallback() {
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the server's close with a normal closure and ends any pending stop
                // ticks.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                if (scheduler != null) {
                    scheduler.shutdown();
                }

                // The close code and reason go to ClearTokenUtil, as HTTP status and body do in
                // the adapters.
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("asr offline " + "connect success");
                // The request JSON is sent before isRunning is set and before the success event,
                // so it is the first message on the socket.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);
                SpeechOfflineRecognizerTaskResult executeResult = new SpeechOfflineRecognizerTaskResult();
                executeResult.setCode("0");
                executeResult.setMessage("Connect Success");
                listener.onEvent(executeResult);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                LOG.error("onFailure");
                String msg = String.format(Locale.ROOT, "error code: %s , %s", 1, throwable.getMessage());
                // Transport failure is category 1, with the throwable's message in the text.
                listener.onError(1, msg);
                isRunning.set(false);
                if (scheduler != null) {
                    scheduler.shutdown();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("offline " + "onMessage");
                Gson gson = new Gson();
                SpeechOfflineRecognizerTaskResult executeResult = null;
                try {
                    executeResult = gson.fromJson(text, SpeechOfflineRecognizerTaskResult.class);
                    // Any code other than "0" is category 2 and clears the running flag.
                    if (!"0".equals(executeResult.getCode())) {
                        String msg = String.format(Locale.ROOT, "response error %s: %s", executeResult.getCode(),
                                executeResult.getMessage());
                        isRunning.set(false);
                        listener.onError(2, msg);
                    } else if ("ACK".equals(executeResult.getResultType())) {
                        sendFlag = true;
                        LOG.info("getResultType is ACK");
                    } else {
                        // Every other successful message is forwarded as is.
                        listener.onEvent(executeResult);
                    }
                } catch (JsonSyntaxException e) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    listener.onError(2, "parse json error");
                    if (scheduler != null) {
                        scheduler.shutdown();
                    }
                }
            }
        };
    }

    @Override
    public void close() {
        LOG.info("user do close action");
        if (webSocketClient != null) {
            // The reference is cleared and only the constructor sets it, so after close, start,
            // write and stopStep find it null and only log.
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    @Override
    public void getLongAftResult(String conversationId, EventListener<SpeechOfflineRecognizerResult> listener) {
        LOG.info("offline asr getLongAftResult");
        // A missing listener or conversation id ends the call with a log entry and no callback.
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = SPEECH_OFFLINE_RESULT_URL_V1;
        if (conversationId == null) {
            LOG.error("conversationId is null");
            return;
        }
        SpeechRecognizerResultRequest speechRecognizeResultRequest = new SpeechRecognizerResultRequest();
        speechRecognizeResultRequest.setConversationId(conversationId);

        Gson gson = new Gson();
        String resultRequestString = gson.toJson(speechRecognizeResultRequest);
        // post 请求异步返回结果 SpeechOfflineRecognizerResult
        okHttpUtils.postWithJson(url, resultRequestString, headers,
                new CallbackAdapter<>(listener, SpeechOfflineRecognizerResult.class));
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
                      EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        LOG.info("asr offline start");
        // With no listener, nothing is reported or connected. A null request is reported as
        // category 4.
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }

        // 补全 endpoint
        speechRecognizeRequest.setEndpoint(endpoint);

        Gson gson = new Gson();
        String speechRecognizeParams = gson.toJson(speechRecognizeRequest);

        String startUrl = SPEECH_OFFLINE_RECOGNIZE_URL_V1;
        // The client is null after close, in which case start only logs.
        if (webSocketClient != null) {
            webSocketClient.connect(startUrl, headers, getWebSocketCallBack(speechRecognizeParams, listener));
        } else {
            LOG.error("start webSocketClient is null");
        }
    }

    @Override
    public void stop() {
        // Cleared first so that only an ACK arriving after this stop ends the retries.
        sendFlag = false;
        LOG.info("do stop action,send end sendFlag：" + sendFlag);
        AtomicInteger stopCount = new AtomicInteger();
        AtomicInteger endSentCount = new AtomicInteger();
        isRunning.set(false);
        // A scheduler left from an earlier stop is shut down before being replaced, so two retry
        // loops never run together.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // Initial delay 0, so the first tick runs at once and later ticks follow one second after
        // each previous one finishes.
        scheduler.scheduleWithFixedDelay(() -> stopStep(stopCount, endSentCount), 0L, 1000L,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Each tick increments stopCount. Ticks 1 to 11 either call the client's stop (no ACK yet) or
     * close on ACK; tick 12 gives up with category 10. Example: an ACK arriving after tick 2's
     * call makes tick 3 close, so the client's stop was called twice.
     */
    private void stopStep(AtomicInteger stopCount, AtomicInteger endSentCount) {
        stopCount.incrementAndGet();
        if (stopCount.get() >= 12) {
            LOG.info("send end 12 times to close sendFlag：" + sendFlag);
            listenerForEnd.onError(10, "end lost");
            this.close();
            scheduler.shutdown();
            isRunning.set(false);
        } else {
            LOG.info("stop sendFlag：" + sendFlag);
            if (!sendFlag) {
                endSentCount.incrementAndGet();
                LOG.info("send end times ：" + endSentCount);
                if (webSocketClient != null) {
                    // Repeated on every tick until sendFlag becomes true.
                    webSocketClient.stop();
                } else {
                    LOG.error("stop webSocketClient is null");
                }
            } else {
                LOG.info("receive ack to close");
                this.close();
                isRunning.set(false);
                scheduler.shutdown();
            }
        }
    }

    /**
     * Null data, or a client already closed, is logged and dropped.
     */
    @Override
    public void write(byte[] bytesdata) {
        if (bytesdata == null) {
            LOG.error("write bytes is null");
            return;
        }
        if (webSocketClient == null) {
            LOG.error("write webSocketClient is null");
            return;
        }
        webSocketClient.sendBytesOffline(bytesdata);
    }

    @Override
    public void write(Bundle bundle, byte[] bytesdata) {
        LOG.info("SpeechOfflineRecognizerImpl use this with no params");
        write(bytesdata);
    }
}
