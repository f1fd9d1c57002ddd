/*
 * Drives cloud speech recognition. It checks locale, privacy consent, the feature switch and the
 * network, initializes VoiceKit, builds one recognizer and one request, starts recognition, feeds
 * audio bytes in and relays results to a RecordingViewPresenter callback. The usual path is
 * initAsr, then initAsrNew and requestInit, whose VoiceKit callback reaches onInitTokenResult to
 * create the recognizer and request. startRecognition then starts the recognizer with an
 * AsrEventListener, and the listener's first event without a result type sets recognizing, so
 * writeAudio begins forwarding bytes. The recognizer, the request and the event listener are
 * static and shared; the remaining state lives on the single instance from getInstance.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.room.c_2;
import androidx.room.g_2;
import androidx.room.UiActionRunnable;

import com.android.calendar.AppContext;
import com.android.calendar.RunnableDispatcher2;
import com.hihonor.adsdk.base.download.marketdownload.DispatchRunnable;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.NetworkUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.util.QuickNoteUtils;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;

import com.hihonor.calendar.task.voice.recorder.AsrRecognizerHandler;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;
import app.common.CommonUtils;
import logging.LogUtils;
import calendar.voice.recording.RecordingViewPresenter;
import calendar.analytics.ActionRunnable;

/**
 * ASR Agent
 */
public final class AsrAgent {
    /**
     * Guards singleton creation and the write, stop, shutdown and destroy paths on
     * mSpeechRecognizer.
     */
    private static final Object LOCK = new Object();

    /**
     * Copied into the request only when onInitTokenResult first builds it, so later preference
     * changes do not reach an existing request.
     */
    private static boolean allowSaveData;
    /**
     * Replaced each time initAsrNew runs while no recognizer exists; startRecognition starts only
     * when it is set.
     */
    private static AsrEventListener eventListener;
    private static AsrAgent mAsrAgent;
    private static SpeechRecognizer mSpeechRecognizer;
    /**
     * Last known network state. initAsrNew and writeAudio compare it with a fresh check, so the
     * no-network error is reported on the change to offline and not on every call.
     */
    private static boolean networkAvailable;
    private static SpeechRecognizerRequest recognizerRequest;
    private Bundle asrParams;
    private Context context;
    private AudioBuffer audioBuffer;
    /**
     * -1 means no stored error. onInitTokenResult stores 400000, which stops initAsrNew and
     * writeAudio from requesting init again until startRecognition, shutdownCloudAsr or destroyAsr
     * resets it.
     */
    private int errorCode;
    /**
     * True when no VoiceKit init is in flight. requestInit clears it before calling init and
     * onInitTokenResult sets it back, so only one init request runs at a time.
     */
    private boolean isInit;
    /**
     * Time of the last offline initAsr call; it limits the no-network error to one report per
     * burst of calls.
     */
    private long lastToastTime;
    private boolean pauseRecognition;
    private RecordingViewPresenter.AsrAgentCallback resultListener;
    /**
     * Set by the first event without a result type after a start; writeAudio forwards audio only
     * while it is true.
     */
    private volatile boolean recognizing;
    /**
     * Allows one start per cycle. startRecognition clears it, and the listener sets it again on
     * the start event or on an error.
     */
    private volatile boolean startPending;

    static {
        networkAvailable = true;
        allowSaveData = true;
    }

    /**
     * Get AsrAgent Object
     *
     * @return AsrAgent Object
     */
    public static AsrAgent getInstance() {
        // Fields are set only when the single instance is created; later calls return it
        // unchanged. isInit and startPending start true, so the first requestInit and
        // startRecognition can proceed.
        synchronized (LOCK) {
            if (mAsrAgent == null) {
                mAsrAgent = new AsrAgent();
                mAsrAgent.recognizing = false;
                mAsrAgent.lastToastTime = 0;
                mAsrAgent.errorCode = -1;
                mAsrAgent.resultListener = null;
                mAsrAgent.pauseRecognition = false;
                mAsrAgent.audioBuffer = null;
                mAsrAgent.isInit = true;
                mAsrAgent.startPending = true;
            }
            return mAsrAgent;
        }
    }

    /**
     * Stops and drops the shared recognizer under LOCK, and clears recognizing and errorCode, so a
     * later initAsrNew or quick-note writeAudio can request a fresh init. Does nothing when no
     * recognizer exists.
     */
    public static void shutdownCloudAsr(AsrAgent asr) {
        synchronized (LOCK) {
            if (mSpeechRecognizer != null) {
                CalendarLog.logInfo("HnAIAgent", "try to destroy cloud asr");
                asr.recognizing = false;
                asr.errorCode = -1;
                mSpeechRecognizer.stop();
                mSpeechRecognizer = null;
            }
        }
        CalendarLog.logInfo("HnAIAgent", "shutdownCloudAsr end");
    }

    /**
     * Same steps as shutdownCloudAsr; only the log text differs.
     */
    public static void destroyAsr(AsrAgent asr) {
        synchronized (LOCK) {
            if (mSpeechRecognizer != null) {
                CalendarLog.logInfo("HnAIAgent", "try to destroy asr");
                asr.recognizing = false;
                asr.errorCode = -1;
                mSpeechRecognizer.stop();
                mSpeechRecognizer = null;
            }
        }
        CalendarLog.logInfo("HnAIAgent", "destroyAsr end");
    }

    /**
     * Runs from the VoiceKit init callback. isInit is set back first, so a later requestInit can
     * retry whatever the code. Code 0 creates the recognizer and the request once each and reuses
     * them while they exist; code 400000 is kept in errorCode to block further init attempts.
     */
    public static void onInitTokenResult(AsrAgent asr, int code) {
        CalendarLog.logInfo("HnAIAgent", "initToken resultCode: " + code);
        asr.isInit = true;
        switch (code) {
            case 0:
                if (mSpeechRecognizer == null) {
                    mSpeechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(null);
                }
                if (recognizerRequest == null) {
                    recognizerRequest = new SpeechRecognizerRequest();
                    SpeechRecognizerRequest.AudioFormatBean audio =
                            new SpeechRecognizerRequest.AudioFormatBean();
                    // The request carries bit rate 16, one channel, uncompressed pcm at sample
                    // rate 16000, and language zh-CN.
                    audio.setBitRate(16);
                    audio.setChannel(1);
                    audio.setCompress("raw");
                    audio.setSampleRate(16000);
                    audio.setFormat("pcm");
                    recognizerRequest.setAudioFormat(audio);
                    recognizerRequest.setLanguage("zh-CN");
                    recognizerRequest.setAllowSaveData(allowSaveData);
                    recognizerRequest.setOpenCts(false);
                    recognizerRequest.setOpenParagraph(true);
                    recognizerRequest.setOpenSmooth(true);
                    recognizerRequest.setOpenWordOffset(true);
                    recognizerRequest.setReqType("startAsr");
                    // asrParams is built only together with a new request, so startRecognition
                    // refuses to start when a request exists but asrParams does not.
                    asr.asrParams = new Bundle();
                    asr.asrParams.putInt("auto_type", 0);
                }
                BackgroundTaskUtils.postMain(new g_2(asr, 6));
                break;
            case 400000:
                asr.errorCode = 400000;
                BackgroundTaskUtils.postMain(new UiActionRunnable(asr, 12));
                break;
            default:
                BackgroundTaskUtils.postMain(new androidx.core.widget.PostedActionRunnable(asr, 9));
                break;
        }
    }

    /**
     * Starts recognition before telling the callback that init succeeded; a missing callback is
     * only logged.
     */
    public static void onRequestStarted(AsrAgent asr) {
        asr.startRecognition();
        if (asr.resultListener != null) {
            asr.resultListener.onInit(true);
        } else {
            CalendarLog.logInfo("HnAIAgent", "asr onInit mHnAsrListener is null");
        }
    }

    /**
     * Clears recognizing so writeAudio stops forwarding, then reports onInit(false).
     */
    public static void notifyInitFailed(AsrAgent asr) {
        asr.recognizing = false;
        if (asr.resultListener != null) {
            asr.resultListener.onInit(false);
        } else {
            CalendarLog.logInfo("HnAIAgent", "asr onInit mHnAsrListener is null");
        }
    }

    /**
     * Passes final text to onResults; the event listener posts this for every result that is not
     * partial.
     */
    public static void notifyAsrText(AsrAgent asr, String text) {
        if (asr.resultListener != null) {
            asr.resultListener.onResults(text);
        } else {
            CalendarLog.logError("HnAIAgent", "asr onResults mHnAsrListener is null");
        }
    }

    /**
     * Text counterpart of dispatchPartialResult: it passes partial text to onPartialResults.
     */
    public static void dispatchResultText(AsrAgent asr, String text) {
        CalendarLog.logInfo("HnAIAgent", "asr onResults...start");
        if (asr.resultListener != null) {
            asr.resultListener.onPartialResults(text);
        } else {
            CalendarLog.logError("HnAIAgent", "asr onResults mHnAsrListener is null");
        }
    }

    /**
     * Same steps as notifyInitFailed.
     */
    public static void resetAndNotifyInit(AsrAgent asr) {
        asr.recognizing = false;
        if (asr.resultListener != null) {
            asr.resultListener.onInit(false);
        } else {
            CalendarLog.logInfo("HnAIAgent", "asr onInit mHnAsrListener is null");
        }
    }

    public static void deliverFinalResult(AsrAgent asr, SpeechRecognizerResult result) {
        asr.dispatchFinalResult(result);
    }

    public static void deliverPartialResult(AsrAgent asr, SpeechRecognizerResult result) {
        asr.dispatchPartialResult(result);
    }

    /**
     * Init goes ahead only with a Chinese system locale, voice-to-text consent and the
     * speech-to-text feature enabled. VoiceKit.init is then called only when isInit shows no
     * earlier init still pending.
     */
    private void requestInit(Context context) {
        CalendarLog.logInfo("HnAIAgent", "requestInit: " + isInit);
        boolean isPrivacyAccept = TaskPreferences.isVoiceToTextAgreed(context);
        if (!AppContext.isChineseSystemLocale() || !isPrivacyAccept) {
            CalendarLog.logError("HnAIAgent", "initToken not accept privacy return.");
            return;
        }
        if (!TaskPreferences.isSpeechToTextFeatureEnabled(context)) {
            return;
        }
        if (isInit) {
            CalendarLog.logInfo("HnAIAgent", "initToken start");
            isInit = false;
            VoiceKit.getInstance().init(context.getApplicationContext(), null,
                    (code, message) -> onInitTokenResult(this, code));
        }
    }

    /**
     * Initialize ASR with context
     *
     * @param context Activity context in order to judge toast should show or not
     */
    public void initAsrNew(Context context) {
        // Does nothing once a recognizer exists. Otherwise it installs a new event listener and
        // compares the stored network flag with a fresh check: any mismatch stores false, reports
        // onError and returns. initAsr sets the flag from its own check just before calling here,
        // so on that path the mismatch branch runs only if connectivity changed in between.
        if (mSpeechRecognizer == null) {
            this.context = context;
            AsrEventListener newAsrListener = new AsrEventListener();
            eventListener = newAsrListener;
            if (networkAvailable != NetworkUtils.isNetworkAvailable(this.context)) {
                CalendarLog.logInfo("HnAIAgent", "initAsrNew toast: no network");
                networkAvailable = false;
                resultListener.onError();
                return;
            }
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                networkAvailable = true;
                LogUtils.appendAndLog(new StringBuilder("initAsrNew isConnect initToken isRequestToken:"),
                        errorCode, "HnAIAgent");
                // A stored 400000 from an earlier init blocks a retry here.
                if (errorCode != 400000) {
                    requestInit(this.context);
                }
            } else {
                CalendarLog.logInfo("HnAIAgent", "initAsrNew isConnect else");
            }
        }
    }

    public AsrResultListener getResultListener() {
        return resultListener;
    }

    public boolean isPauseRecognition() {
        return pauseRecognition;
    }

    /**
     * Created lazily. initAsr and shutdownAsr drop it, so the next call builds a fresh buffer with
     * empty positions.
     */
    public SoundRecorder.FrameSource getAudioBuffer() {
        if (audioBuffer == null) {
            audioBuffer = new AudioBuffer();
        }
        return audioBuffer;
    }

    /**
     * Initialize ASR with context
     *
     * @param context Activity context in order to judge toast should show or not
     */
    public void initAsr(Context context) {
        CalendarLog.logInfo("HnAIAgent", "initAsr start");
        if (context == null) {
            CalendarLog.logError("HnAIAgent", "initAsr context is null.");
            return;
        }
        // In a Chinese locale, ASR requires quick note mode. Outside that locale the method still
        // creates a callback below, but returns before any network or init work.
        if (AppContext.isChineseSystemLocale()
                && !QuickNoteUtils.isQuickNoteEnabled()) {
            CalendarLog.logError("HnAIAgent", "initAsr not support asr return.");
            return;
        }
        // Quick note mode resets the recognizer handler, clears its queued tasks, queues a task
        // built with this agent and the value 12, and drops the callback and the audio buffer so
        // both are rebuilt.
        if (QuickNoteUtils.isQuickNoteEnabled()) {
            AsrRecognizerHandler.getInstance().init();
            AsrRecognizerHandler.getInstance().removeAllTasks();
            CalendarLog.logInfo("HnAIAgent", "destroyAsr start");
            AsrRecognizerHandler.getInstance().addTask(2, new c_2(this, 12));
            resultListener = null;
            audioBuffer = null;
        }
        this.context = context;
        if (resultListener == null) {
            resultListener = new RecordingViewPresenter.AsrAgentCallback();
        }
        if (!AppContext.isChineseSystemLocale()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            networkAvailable = true;
            CalendarLog.logInfo("HnAIAgent", "initAsr has udid permission: "
                    + CalendarHelper2.hasPermission(context,
                    "com.hihonor.permission.sec.ACCESS_UDID"));
            // Read before initAsrNew, so a request built by the resulting init picks up the
            // current preference.
            allowSaveData = TaskPreferences.isVoiceImprovementProgramEnabled(context);
            initAsrNew(this.context);
            CalendarLog.logInfo("HnAIAgent",
                    "initAsr end");
        } else {
            networkAvailable = false;
            CalendarLog.logInfo("HnAIAgent", "initAsr toast: no network time: "
                    + (System.currentTimeMillis() - lastToastTime));
            // The error is reported only when more than 1000 ms have passed since the previous
            // offline call, and lastToastTime moves on every offline call. For calls at 0, 600 and
            // 1200 ms, only the first reports; the very first call always reports, because
            // lastToastTime starts at 0.
            if (System.currentTimeMillis() - lastToastTime > 1000) {
                resultListener.onError();
            }
            lastToastTime = System.currentTimeMillis();
        }
    }

    private void onFinalRecognizeResult(SpeechRecognizerResult result) {
        BackgroundTaskUtils.postMain(new ActionRunnable(6, this, result));
    }

    private void dispatchFinalResult(SpeechRecognizerResult result) {
        if (resultListener != null) {
            resultListener.onRecognizeResults(result);
        } else {
            CalendarLog.logError("HnAIAgent", "asr onResults mHnAsrListener is null");
        }
    }

    private void onPartialRecognizeResult(SpeechRecognizerResult result) {
        BackgroundTaskUtils.postMain(new RunnableDispatcher2(5, this, result));
    }

    private void dispatchPartialResult(SpeechRecognizerResult result) {
        CalendarLog.logInfo("HnAIAgent", "asr onResults...start");
        if (resultListener != null) {
            resultListener.onPartialRecognizeResults(result);
        } else {
            CalendarLog.logError("HnAIAgent", "asr onResults mHnAsrListener is null");
        }
    }

    /**
     * Set pause recognition or not
     *
     * @param asrPause if pause recognition listen to voice
     */
    public void setPauseRecognition(boolean asrPause) {
        this.pauseRecognition = asrPause;
    }

    /**
     * Shutdown Asr from outer
     */
    public void shutdownAsr() {
        // Queues the same value-12 task that initAsr queues, drops the callback and the buffer,
        // then destroys the recognizer handler. Results arriving after this find no callback and
        // are only logged.
        CalendarLog.logInfo("HnAIAgent", "shutdownAsr");
        CalendarLog.logInfo("HnAIAgent", "destroyAsr start");
        AsrRecognizerHandler.getInstance().addTask(2, new c_2(this, 12));
        this.resultListener = null;
        this.audioBuffer = null;
        AsrRecognizerHandler.getInstance().destroy();
    }

    /**
     * Start Recognition
     */
    public void startRecognition() {
        LogUtils.appendAndLog(new StringBuilder("requestStart: ").append(startPending)
                .append(" mIsPauseRecogni:false isRequestToken:"), errorCode, "HnAIAgent");
        // Clears any stored error on every call, even when no start follows, so init can be
        // requested again.
        errorCode = -1;
        // startPending is cleared before the start call, and only the event listener sets it
        // again.
        if (AsrAgent.mSpeechRecognizer == null || !startPending) {
            return;
        }
        startPending = false;
        // Returning here leaves startPending false, so later calls cannot start until the listener
        // sets it again.
        if (AsrAgent.recognizerRequest == null || asrParams == null) {
            return;
        }
        if (AsrAgent.eventListener != null) {
            AsrAgent.mSpeechRecognizer.start(
                    AsrAgent.recognizerRequest, asrParams, AsrAgent.eventListener);
            // Log which kind of network carries the audio data
            String networkType = "\u65e0\u7f51\u7edc";
            if (NetworkUtils.isNetworkAvailable(CommonUtils.getAppContext())) {
                boolean isWifiAvailable = false;
                Context wifiContext = CommonUtils.getAppContext();
                if (wifiContext != null) {
                    Object systemService = wifiContext.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (!(systemService instanceof ConnectivityManager)) {
                        CalendarLog.logError("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
                    } else {
                        NetworkInfo networkInfo = ((ConnectivityManager) systemService)
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null) {
                            isWifiAvailable = networkInfo.isAvailable();
                        }
                    }
                }
                if (isWifiAvailable) {
                    networkType = "WLAN\u7f51\u7edc\u8fde\u63a5\u4f20\u9001\u6570\u636e";
                }
                boolean isMobileAvailable = false;
                Context mobileContext = CommonUtils.getAppContext();
                if (mobileContext != null) {
                    Object systemService = mobileContext.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (!(systemService instanceof ConnectivityManager)) {
                        CalendarLog.logError("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
                    } else {
                        ConnectivityManager manager = (ConnectivityManager) systemService;
                        NetworkCapabilities networkCapabilities =
                                manager.getNetworkCapabilities(manager.getActiveNetwork());
                        if (networkCapabilities != null) {
                            isMobileAvailable = networkCapabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_CELLULAR);
                        } else {
                            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            if (networkInfo != null) {
                                isMobileAvailable = networkInfo.isAvailable();
                            }
                        }
                    }
                }
                if (isMobileAvailable) {
                    networkType = "\u79fb\u52a8\u901a\u4fe1\u7f51\u7edc\u6570\u636e\u8fde\u63a5\u4f20\u9001\u6570\u636e";
                }
            }
            CalendarLog.logInfo("HnAIAgent", "start:".concat(networkType));
        }
    }

    /**
     * Write Audio Bytes
     *
     * @param audioBytes audio byte array
     */
    public void writeAudio(byte[] audioBytes) {
        // In quick note mode with no recognizer, each write doubles as a retry. Online, it
        // requests init unless errorCode holds 400000. Going offline reports onError once, because
        // on later writes the flag already matches the offline state.
        if (QuickNoteUtils.isQuickNoteEnabled()) {
            if (AsrAgent.mSpeechRecognizer == null) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    networkAvailable = true;
                    LogUtils.appendAndLog(new StringBuilder("writeAudioBytes isConnect initToken isRequestToken:"),
                            errorCode, "HnAIAgent");
                    if (errorCode != 400000) {
                        requestInit(context);
                    }
                } else if (networkAvailable != NetworkUtils.isNetworkAvailable(context)) {
                    CalendarLog.logInfo("HnAIAgent", "writeAudioBytes toast: no network");
                    networkAvailable = false;
                    if (resultListener != null) {
                        resultListener.onError();
                    }
                }
            }
        }
        // Under LOCK, a concurrent shutdown cannot null the recognizer between the check and the
        // write. Bytes are dropped until the listener has set recognizing.
        synchronized (LOCK) {
            if (AsrAgent.mSpeechRecognizer != null && recognizing && audioBytes != null) {
                AsrAgent.mSpeechRecognizer.write(audioBytes);
            }
        }
    }

    /**
     * Stop recognition when end
     */
    public void stopRecognition() {
        // Stops the recognizer only if it is running, but calls onEnd whenever a callback exists,
        // even if nothing was running.
        CalendarLog.logError("HnAIAgent", "stop start: " + AsrAgent.mSpeechRecognizer);
        synchronized (LOCK) {
            if (AsrAgent.mSpeechRecognizer != null && AsrAgent.mSpeechRecognizer.isRunning()) {
                AsrAgent.mSpeechRecognizer.stop();
            }
        }
        CalendarLog.logError("HnAIAgent", "stop end");
        if (resultListener != null) {
            resultListener.onEnd();
        }
    }

    /**
     * Asr Result Listener Interface
     */
    public interface AsrResultListener {
        /**
         * Recognize Results
         *
         * @param result result
         */
        void onRecognizeResults(SpeechRecognizerResult result);

        /**
         * PartialRecognize Results
         *
         * @param result result
         */
        void onPartialRecognizeResults(SpeechRecognizerResult result);

        /**
         * true comes from onRequestStarted; false comes from notifyInitFailed and
         * resetAndNotifyInit.
         */
        void onInit(boolean success);

        void onPartialResults(String textResult);

        void onResults(String textResult);

        /**
         * Raised for a missing network by initAsr, initAsrNew and writeAudio.
         */
        void onError();

        void onEnd();
    }

    /**
     * ASR Event Listener
     */
    class AsrEventListener implements EventListener<SpeechRecognizerResult>{
        /**
         * Lets ShutdownCloudAsrTask reach the agent that owns this listener.
         */
        AsrAgent getAsrAgent() {
            return AsrAgent.this;
        }

        @Override
        public void onEvent(SpeechRecognizerResult result) {
            // An event with no result or no result type is taken as the start signal: it re-arms
            // startPending and turns on recognizing, so writeAudio forwards audio.
            if (result != null && result.getResultType() != null) {
                CalendarLog.logInfo("HnAIAgent", "EventListener call");
                // Each partial result is posted twice, once as text with the value 3 and once as
                // the full result. Final results likewise go out as text through notifyAsrText and
                // as the full result.
                if ("partial".equalsIgnoreCase(result.getResultType())) {
                    BackgroundTaskUtils.postMain(
                            new DispatchRunnable(3, AsrAgent.this, result.getText()));
                    onPartialRecognizeResult(result);
                } else {
                    BackgroundTaskUtils.postMain(
                            () -> notifyAsrText(AsrAgent.this, result.getText()));
                    onFinalRecognizeResult(result);
                }
            } else {
                CalendarLog.logInfo("HnAIAgent", "requestStart true");
                startPending = true;
                recognizing = true;
            }
        }

        @Override
        public void onError(int code, String message) {
            // Re-arms startPending so a later startRecognition can start again, then posts a
            // ShutdownCloudAsrTask that queues a task on AsrRecognizerHandler.
            AsrAgent.this.startPending = true;
            CalendarLog.logInfo("HnAIAgent", "asr onError exception: " + code + " " + message);
            BackgroundTaskUtils.postMain(new ShutdownCloudAsrTask(this));
        }
    }
}
