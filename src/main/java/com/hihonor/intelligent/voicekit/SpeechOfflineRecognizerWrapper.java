/*
 * Adapts an offline speech recognizer for two flows that share this object's state. In the
 * streaming flow, start sizes the audio and stores the request, task listener and business tag,
 * then starts auth. After onAuthSuccessed builds and starts the recognizer, write uploads a file
 * on a background thread in 60,000-byte chunks while that recognizer runs, reporting progress and
 * an end or error code to its own listener. In the result flow, getLongAftResult authenticates by
 * PKI and builds a separate recognizer that queries by conversation id; this object, as that
 * recognizer's listener, forwards events and remapped errors to the caller. An upload begun before
 * any recognizer exists reports 20000 and ends.
 */
package com.hihonor.intelligent.voicekit;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechOfflineRecognizerImpl;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineCommonResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.util.AudioUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.FileUtils;
import com.hihonor.intelligent.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asr 离线识别器实现
 *
 * @see com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer
 */
public class SpeechOfflineRecognizerWrapper extends RequestWrapper
    implements SpeechOfflineRecognizer, EventListener<SpeechOfflineRecognizerResult> {

    /**
     * Pause in milliseconds before each chunk is handled, which paces the upload.
     */
    private static final int DEFAULT_SLEEP_TIME = 20;

    /**
     * Codes 20000 to 20005 are parsed to int and sent to listeners: no recognizer, upload
     * finished, progress, two remapped result errors, and upload failure.
     */
    private static final String SPEECH_CAN_NOT_RECOGNIZE = "20000";

    private static final String UPLOAD_STREAM_END = "20001";

    private static final String UPLOAD_STREAM_DURATION = "20002";

    private static final String OFFLINE_ASR_RESULT_CONTENT_NONE = "20003";

    private static final String OFFLINE_ASR_RESULT_CONTENT_TRY_LATER = "20004";

    private static final String UPLOAD_STREAM_ERROR = "20005";

    /**
     * Substrings searched for in error messages of the result query; a match replaces the error
     * code with 20003 or 20004.
     */
    private static final String OFFLINE_ASR_RESULT = "101106104102";

    private static final String OFFLINE_RESULT_TRY_LATER = "101106104104";

    private static final String TAG = "SpeechOfflineRecognizerWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    /**
     * Upload chunk size in bytes; one buffer of this size is reused for every read.
     */
    private static final int DEFAULT_UPLOAD = 60_000;

    private static final int HUNDRED = 100;

    private static final int FIVE = 5;

    private static final int TEN = 10;

    /**
     * Value InputStream.read returns at end of stream.
     */
    private static final int DEFAULT_FINAL = -1;

    /**
     * Task listener of the streaming flow, set by start and cleared by close; the upload thread
     * reads it when no recognizer exists.
     */
    private EventListener<SpeechOfflineRecognizerTaskResult> listener;

    private SpeechOfflineRecognizerReq request;

    private VoiceKitConfig sdkConfig;

    /**
     * Volatile because the upload thread reads it while onAuthSuccessed and close may set or clear
     * it from other threads.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer speechRecognizer;

    /**
     * Caller's listener for the result flow; onEvent and onError forward to it.
     */
    private EventListener<SpeechOfflineRecognizerResult> resultEventListener;

    /**
     * Recognizer of the result flow, kept apart from speechRecognizer, so isRunning, stop and
     * close do not touch it.
     */
    private SpeechOfflineRecognizerImpl speechOfflineRecognizerImpl;

    /**
     * Set when the streaming recognizer starts; onError and onEvent log elapsed time from it.
     */
    private long sendStreamStartTime;

    /**
     * Business tag of the latest start; sent as the x-business-tag header only when non-empty.
     */
    private String businessTag;

    public SpeechOfflineRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    public void close() {
        // The task listener is cleared only when a recognizer exists. Afterwards a running upload
        // finds neither on its next chunk, if any, and reports 20005 to its write listener.
        if (this.speechRecognizer != null) {
            this.speechRecognizer.close();
            this.listener = null;
            this.speechRecognizer = null;
        }
    }

    @Override
    public void getLongAftResult(Bundle bundle, EventListener<SpeechOfflineRecognizerResult> listener) {
        if (listener == null || bundle == null) {
            LogUtil.error(TAG, "getLongAftResult error,parameter illegal");
            throw new NullPointerException();
        }
        this.resultEventListener = listener;
        // conversationId defaults to null and businessTag to empty, in which case no tag header is
        // added.
        String conversationId = bundle.getString("conversationId",null);
        String tag = bundle.getString("businessTag", "");
        // The listener is stored before auth so onEvent and onError can reach it once
        // handleAuthResponse starts the query.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), authResponse -> handleAuthResponse(conversationId, tag, listener, authResponse));
    }

    @Override
    public boolean isRunning() {
        if (this.speechRecognizer == null) {
            return false;
        }

        return this.speechRecognizer.isRunning();
    }

    @Override
    protected void onAuthFailed(Exception exception) {
        // Streaming auth failures reach the task listener as code 3 with the exception message; no
        // recognizer is built.
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", exception.getMessage()));
        if (this.listener == null) {
            LogUtil.error(TAG, "onAuthFailed,listener is null");
            return;
        }
        this.listener.onError(3, exception.getMessage());
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "offline ASR auth success");
        RequestParams params = new RequestParams();
        params.setEndpoint(this.sdkConfig.getEndpoint());
        // The business tag stored by the latest start joins the headers passed in from the auth
        // step.
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        params.setHeaders(headers);
        this.speechRecognizer = new SpeechOfflineRecognizerImpl(params);
        // start must have run first, since request and listener come from it.
        this.speechRecognizer.start(this.request, this.listener);

        sendStreamStartTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtil.info(TAG, "query failed, offline result error");
        ExecuteResult result = new SpeechOfflineRecognizerResult();
        result.setCode(String.valueOf(errCode));
        result.setMessage(errMsg);
        long currentTimeMillis = System.currentTimeMillis()-sendStreamStartTime;
        // errMsg must be non-null. Time is logged only when the message lacks the
        // OFFLINE_ASR_RESULT marker.
        if (!errMsg.contains(OFFLINE_ASR_RESULT)) {
            LogUtil.info(TAG, "time cost:" + currentTimeMillis);
        }

        // A message containing OFFLINE_ASR_RESULT becomes 20003 and one containing
        // OFFLINE_RESULT_TRY_LATER becomes 20004; the second check runs last, so it wins if both
        // appear, and anything else keeps errCode.
        int errorCode = errCode;
        if (errMsg.contains(OFFLINE_ASR_RESULT)) {
            errorCode = Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_NONE);
        }

        if (errMsg.contains(OFFLINE_RESULT_TRY_LATER)) {
            errorCode = Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_TRY_LATER);
        }

        // The log shows the incoming errCode, not the remapped one sent on.
        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %d , %s", errCode, errMsg));
        if (this.resultEventListener != null) {
            this.resultEventListener.onError(errorCode, errMsg);
        }
    }

    @Override
    public void start(
        SpeechOfflineRecognizerReq request, Bundle param, EventListener<SpeechOfflineRecognizerTaskResult> eventListener) {
        LogUtil.info(TAG, "offline ASR start");
        // request and eventListener must be non-null, and so must request.getAudioFormat().
        if (request == null || eventListener == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }

        if (request.getAudioUri() == null) {
            LogUtil.error(TAG, "audio illegal");
            throw new NullPointerException();
        }

        // Duration is read from the file at the URI's path and stored on the request's audio
        // format before auth, so the request later passed to the recognizer carries it.
        int audioLength = AudioUtil.getDuration(FileUtils.getUriPath(request.getAudioUri()));
        request.getAudioFormat().setAudioLength(audioLength);

        this.request = request;
        this.listener = eventListener;
        // param must be non-null. businessTag is shared by starts, so the latest start's value is
        // what the auth callback sends.
        this.businessTag = param.getString("businessTag", "");
        // start returns before auth ends; the recognizer exists only once onAuthSuccessed has run.
        this.authAsync();
    }

    /**
     * write audio bytes
     */
    @Override
    public void write(Uri uri, EventListener<ExecuteResult> listener) {
        // Null arguments are only logged; no listener hears of them.
        if (uri == null || listener == null) {
            Log.e(TAG, "uri is empty or eventListener is null");
            return;
        }
        Log.d(TAG, "offline ASR write bytes start");

        // 校验
        File file = FileUtils.uriToFile(uri);
        // A URI that yields no file is reported as 20005 "file is empty", and any streaming
        // recognizer is stopped.
        if (file == null) {
            Log.e(TAG, "file is empty");
            Optional.ofNullable(listener).ifPresent(eventListener -> emptyFileError(eventListener));
            this.stop();
        } else {
            // The upload runs on its own thread, so write returns at once and listener is called
            // from that thread.
            this.doSendBytes(file, listener);
        }
    }

    @Override
    public void onEvent(SpeechOfflineRecognizerResult result) {
        if (resultEventListener == null) {
            LogUtil.error(TAG, "resultEventListener is null");
            return;
        }

        // Results are forwarded before timing is logged; only code "0" logs elapsed time, and
        // getCode must be non-null.
        resultEventListener.onEvent(result);
        long currentTimeMillis = System.currentTimeMillis()-sendStreamStartTime;
        if (result.getCode().equals("0")) {
            LogUtil.info(TAG, "start doAction, success, time cost:" + currentTimeMillis);
        }

    }

    private void doSendBytes(File file, EventListener<ExecuteResult> listener) {
        long start = System.currentTimeMillis();
        byte[] bytes = new byte[DEFAULT_UPLOAD];
        long fileSize = file.length();
        Log.i(TAG, "fileSize：" + fileSize);
        // Counts chunks actually handed to the recognizer, for the final log.
        AtomicInteger writeCount = new AtomicInteger();
        new Thread(() -> {
            try (InputStream inputStream = new FileInputStream(file)) {
                int progress;
                AtomicInteger current = new AtomicInteger(0);
                AtomicInteger lastProgress = new AtomicInteger(0);
                // Each pass reads up to 60,000 bytes into one shared buffer. The bytes read are
                // written only while the recognizer reports running.
                while ((progress = inputStream.read(bytes)) != DEFAULT_FINAL) {
                    // Each chunk waits 20 ms first; a 300,000-byte file takes five passes, so at
                    // least 100 ms of sleep.
                    sleep();
                    current.addAndGet(progress);
                    // A copy of just the bytes read, so the next read into the shared buffer
                    // cannot change data already given to the recognizer.
                    byte[] chunk = Arrays.copyOf(bytes, progress);
                    // Without a recognizer, 20000 is reported once and the upload ends.
                    if (speechRecognizer == null) {
                        EventListener<SpeechOfflineRecognizerTaskResult> taskListener = this.listener;
                        if (taskListener == null) {
                            LogUtil.error(TAG, "write error,listener is null");
                            uploadStreamError(listener);
                            return;
                        }
                        taskListener.onError(Integer.parseInt(SPEECH_CAN_NOT_RECOGNIZE), "speech recognizer is null");
                        uploadStreamError(listener);
                        return;
                    }
                    // A chunk is written, and progress reported, only while the recognizer runs;
                    // otherwise that chunk is dropped.
                    Optional.ofNullable(speechRecognizer)
                        .filter(asr -> isRunningFor(asr))
                        .ifPresent(asr -> writeChunk(fileSize, current, listener, lastProgress, writeCount, chunk, asr));
                    // A recognizer cleared since the earlier check sends the loop on, and the next
                    // pass reports it missing; one that stopped running ends the upload with 20005
                    // "socket close", without stop or an end event.
                    if (speechRecognizer == null || isRunning()) {
                        continue;
                    }
                    listener.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "socket close");
                    return;
                }
                Log.i(TAG, "start stop in send count times bytes :" + writeCount.get());
                // After the last chunk the recognizer is stopped, then 20001 "Success" is sent.
                this.stop();
                long end = System.currentTimeMillis();
                Log.d(TAG, "send bytes cost time : " + (end - start) + " ms");
                ExecuteResult result = new ExecuteResult();
                result.setCode(UPLOAD_STREAM_END);
                result.setMessage("Success");
                if (listener == null) {
                    Log.e(TAG, "write error : listener is null");
                    return;
                }
                listener.onEvent(result);
            } catch (IOException e) {
                // An open or read failure reports 20005 and stops the recognizer.
                Log.d(TAG, "error fileToBytes : " + e.getMessage());
                Optional.ofNullable(listener).ifPresent(eventListener -> uploadStreamError(eventListener));
                this.stop();
            }
        }).start();
    }

    /**
     * Checks the wrapper's current recognizer through isRunning rather than the argument.
     */
    private boolean isRunningFor(com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer asr) {
        return isRunning();
    }

    private void writeChunk(long fileSize, AtomicInteger current, EventListener<ExecuteResult> listener, AtomicInteger lastProgress, AtomicInteger writeCount, byte[] bytes, com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer asr) {
        // Progress counts the bytes including this chunk and is reported before the chunk is
        // written; the returned percent becomes the new lastProgress.
        lastProgress.set(updateProgress(fileSize, current.get(), listener, lastProgress.get()));
        writeCount.getAndIncrement();
        asr.write(bytes);
    }

    private static void uploadStreamError(EventListener<ExecuteResult> listener) {
        listener.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "upload stream error");
    }

    private void handleAuthResponse(String conversationId, String tag, EventListener<SpeechOfflineRecognizerResult> listeners, IntelligentAccessAuthResp resp) {
        // Code 0 means success: the response's own headers gain x-token set to "Bearer " plus the
        // access token, and the query's results return to this wrapper's onEvent and onError. Any
        // other code goes to onAuthError.
        if (resp.getCode() == 0) {
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(this.sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(tag)) {
                headers.put("x-business-tag", tag);
            }
            params.setHeaders(headers);
            this.speechOfflineRecognizerImpl = new SpeechOfflineRecognizerImpl(params);
            this.speechOfflineRecognizerImpl.getLongAftResult(conversationId, this);
        } else {
            onAuthError(resp, listeners);
        }
    }

    private static void emptyFileError(EventListener<ExecuteResult> listener) {
        listener.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "file is empty");
    }

    private void onAuthError(IntelligentAccessAuthResp resp, EventListener<SpeechOfflineRecognizerResult> listener) {
        Locale locale = Locale.ROOT;
        // Reports code 3 with the response description, the same code onAuthFailed uses in the
        // streaming flow.
        String msg = String.format(locale, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, msg);
        if (listener != null) {
            listener.onError(3, msg);
        }
    }

    private void sleep() {
        try {
            Thread.sleep(DEFAULT_SLEEP_TIME);
        } catch (InterruptedException ex) {
            // The interrupt is only logged; the interrupt flag stays cleared and the upload goes
            // on.
            LogUtil.error(TAG, ex.getMessage());
        }
    }

    private void stop() {
        // Does nothing when no recognizer exists.
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    /**
     * 更新进度
     */
    public int updateProgress(long total, int progress, EventListener<ExecuteResult> listener, int lastProgress) {
        // Worked case: total 200,000 and progress 94,000 give 47; (47 + 5) / 10 is integer
        // division giving 5, so percent becomes 50.
        int percent = (int) (((double) progress / (double) total) * HUNDRED);
        percent = Math.round((percent + FIVE) / TEN) * TEN;
        // Caps at 100 when more bytes are read than file.length reported.
        if (percent > HUNDRED) {
            percent = HUNDRED;
        }
        // Every value is a multiple of ten after rounding, so an event goes out only when the
        // percent rises past lastProgress; 60,000-byte chunks of a 200,000-byte file give events
        // of 30, 60, 90 and 100.
        if (percent % TEN == 0 && percent > lastProgress) {
            SpeechOfflineCommonResult commonResult = new SpeechOfflineCommonResult();
            commonResult.setCode(UPLOAD_STREAM_DURATION);
            commonResult.setMessage("Success");
            commonResult.setData(String.valueOf(percent));
            LogUtil.debug(TAG, "upload percent: " + percent);
            listener.onEvent(commonResult);
        }
        return percent;
    }
}
