/*
 * Adapts a speech recognition service to the SpeechRecognizer interface, feeding it either audio
 * the caller writes or audio captured from the microphone. start stores the request and listener,
 * reads the mode and business tag from the extras, and begins asynchronous authorization.
 * onAuthSuccessed then builds the request parameters, creates and starts the recognizer, and in
 * microphone mode launches a recording thread. Caller threads and the recording thread share the
 * recognizer, recorder and thread through volatile fields. delete takes its own path: a separate
 * PKI authorization and a separate recognizer instance used only to delete by id.
 */
package com.hihonor.intelligent.voicekit;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.interfaces.BaseSpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizerWrapper extends RequestWrapper implements SpeechRecognizer {

    private static final String TAG = "SpeechRecognizerWrapper";

    private static final String BEARER = "Bearer ";

    private static final int SAMPLE_RATE_HZ = 16000;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    private static final String X_TOKEN = "x-token";

    /**
     * Byte size of each read from the recorder, taken from the platform minimum buffer for 16 kHz
     * mono 16-bit PCM. It is set in autoWrite before the recording thread starts, so that thread
     * sees the value written for it.
     */
    private int mBufferSizeInBytes;

    /**
     * The thread currently allowed to run autoWriteLoop. A loop whose thread no longer matches
     * exits, so a restart or stop retires the old reader.
     */
    private volatile Thread recordingThread;

    private volatile boolean isRecording = false;

    private volatile AudioRecord audioRecord;

    private SpeechRecognizerRequest request;

    private EventListener<SpeechRecognizerResult> listener;

    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;

    private VoiceKitConfig sdkConfig;

    private String id;

    // 自录音方式，0，外部数据，1，自录音
    private int type;

    private String businessTag;

    private SpeechRecognizerImpl speechRecognizerImpl;

    public SpeechRecognizerWrapper(VoiceKitConfig config) {
        sdkConfig = config;
    }

    @Override
    protected void onAuthFailed(Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s",
                e.getMessage()));
        // Authorization failures reach the listener stored by start as error code 3, the same code
        // onAuthError uses for delete.
        listener.onError(3, e.getMessage());
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        // 构建请求参数
        RequestParams requestParams = new RequestParams();
        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        // The business tag from the start extras is added only when non-empty, and it is put into
        // the headers map passed in.
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        // 创建实例
        speechRecognizer = new SpeechRecognizerImpl(requestParams);
        speechRecognizer.start(request, listener);
        // Microphone capture begins only after the recognizer has started, so early buffers have
        // somewhere to go. In mode 0, audio comes through write instead.
        if (type == 1) {
            autoWrite();
        }
    }

    @Override
    public void start(SpeechRecognizerRequest request,
            Bundle extra, EventListener<SpeechRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start");
        // All three arguments are required, and a null throws NullPointerException before any
        // state changes.
        if (request == null || listener == null || extra == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = request;
        this.listener = listener;
        // 区分自录音跟外部数据
        type = extra.getInt("auto_type", 0);
        businessTag = extra.getString("businessTag", "");
        authAsync();
    }

    @Override
    public void update(SpeechRecognizerRequest request) {
        LogUtil.info(TAG, "ASR update, not implemented.");
    }

    @Override
    public boolean isRunning() {
        // Reports false until authorization has created a recognizer, and again after close.
        if (speechRecognizer == null) {
            return false;
        }
        return this.speechRecognizer.isRunning();
    }

    @Override
    public void write(byte[] audioData) {
        // 非自动记录这里才能调用
        if (type == 0) {
            // Before authorization has created the recognizer, written audio is not queued: the
            // data is dropped and the listener gets error code 2.
            if (speechRecognizer != null) {
                this.speechRecognizer.write(audioData);
            } else if (listener != null) {
                listener.onError(2, "speech recognizer is null");
            } else {
                LogUtil.error(TAG, "write error,listener is null");
            }
        } else {
            // Any mode other than 0 rejects caller audio with only a log entry, so it cannot mix
            // with recorded buffers.
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
        }
    }

    @Override
    public void stop() {
        // Recording is halted first so no more buffers go to a recognizer that is stopping. The
        // field is read once into a local so a concurrent close cannot null it between the check
        // and the call.
        stopRecording();
        BaseSpeechRecognizer recognizer = this.speechRecognizer;
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    @Override
    public void cancel() {
        // Same order as stop, but the recognizer is cancelled rather than stopped.
        stopRecording();
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = this.speechRecognizer;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    @Override
    public void delete(Bundle params, EventListener<ExecuteResult> listener) {
        if (listener == null || params == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // The id is kept in a field and read later by deleteWithAuth when the authorization
        // callback runs. A second delete before that callback replaces it.
        this.id = params.getString("id", null);
        String tag = params.getString("businessTag", "");
        // The lambda captures this call's tag and listener, so only the id travels through shared
        // state.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
            resp -> deleteWithAuth(tag, listener, resp));
    }

    @Override
    public void close() {
        stopRecording();
        // After close the field is null, so isRunning returns false and write reports error 2
        // until a new start authorizes again.
        if (speechRecognizer != null) {
            this.speechRecognizer.close();
            speechRecognizer = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void autoWrite() {
        // Any earlier recorder is released first, so calling this twice leaves one recorder and
        // one live reader thread.
        stopRecording();
        isRecording = true;
        // At 16000 samples per second, one channel and 2 bytes per sample, the stream runs at
        // 32000 bytes per second. The buffer is the device's minimum for that format.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(AUDIO_SOURCE,
                SAMPLE_RATE_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                mBufferSizeInBytes);
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        // The new thread is stored before it starts, so its identity check in autoWriteLoop
        // passes.
        recordingThread = new Thread(this::autoWriteLoop);
        recordingThread.start();
    }

    private void autoWriteLoop() {
        // The recorder is captured once. If stopRecording later releases it, this loop still holds
        // the old reference and exits on the cleared flag.
        AudioRecord recorder = audioRecord;
        byte[] buf = new byte[mBufferSizeInBytes];
        while (recorder != null && isRecording && recordingThread == Thread.currentThread()) {
            int read = recorder.read(buf, 0, buf.length);
            // Reads returning an error or no data are skipped. The loop runs until
            // stopRecording clears isRecording.
            com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = this.speechRecognizer;
            if (read > 0 && recognizer != null) {
                // A full buffer is passed as is, and a short read is copied to its length. For
                // example, a 1280-byte buffer with 640 bytes read sends a 640-byte array.
                recognizer.write(read == buf.length ? buf : Arrays.copyOf(buf, read));
                LogUtil.debug(TAG, "write audio data->" + read);
            }
        }
    }

    private void stopRecording() {
        // Clearing the flag before release makes the reader loop stop at its next check. Clearing
        // recordingThread also makes the old loop fail its identity check.
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    private void deleteWithAuth(String tag, EventListener eventListener, IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // Code 0 means authorization succeeded. The access token is then sent as a Bearer value in
        // the x-token header, alongside the returned headers.
        if (intelligentAccessAuthResp.getCode() == 0) {
            // 构建请求参数
            Map<String, String> headers = intelligentAccessAuthResp.getRequestHeaders();
            RequestParams requestParams = new RequestParams();
            // 设置headers参数
            headers.put(X_TOKEN, BEARER + intelligentAccessAuthResp.getAccessToken());
            requestParams.setEndpoint(sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(tag)) {
                headers.put("x-business-tag", tag);
            }
            requestParams.setHeaders(headers);
            // 创建实例
            speechRecognizerImpl = new SpeechRecognizerImpl(requestParams);
            speechRecognizerImpl.delete(id, new EventListener<ExecuteResult>() {
                @Override
                public void onError(int code, String message) {
                    LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", code, message));
                    // Errors are logged and then forwarded unchanged, and results pass straight
                    // through.
                    eventListener.onError(code, message);
                }

                @Override
                public void onEvent(ExecuteResult response) {
                    eventListener.onEvent(response);
                }
            });

        } else {
            onAuthError(intelligentAccessAuthResp, eventListener);
        }
    }

    private void onAuthError(IntelligentAccessAuthResp response, final EventListener eventListener) {
        // Uses the response description and the same error code 3 as onAuthFailed.
        String msg = String.format(Locale.ROOT, "request token error: %s", response.getDesc());
        LogUtil.error(TAG, msg);
        eventListener.onError(3, msg);
    }
}
