/*
 * Singleton that drives cloud speech recognition through VoiceKit and relays the results to one
 * HnAsrListener on the main thread. initAsr checks the build, network and user settings.
 * initAsrNew and initToken initialise VoiceKit and build the recognizer with its 16 kHz PCM
 * request. start opens a session, writeAudioBytes feeds audio once the recognizer signals ready,
 * and pause, reStart, stop and the teardown methods suspend or end the session. Recognizer
 * teardown is queued on AsrRecognizerHandler under LOCK, while flags such as isInitOk,
 * mIsRequestStart, mIsPauseRecogni and isRequestToken carry state between these calls and the
 * VoiceKit callbacks.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.content.Context;
import android.os.Bundle;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.calendar.task.common.util.ProductConfig;
import com.hihonor.calendar.task.voice.presenter.RecordingViewPresenter;
import com.hihonor.calendar.task.voice.recorder.AsrRecognizerHandler;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;

/**
 * HnAIAgent
 */
public class HnAIAgent {
    public static final String AI_ENGINE = "ai";
    private static final String TAG = "HnAIAgent";
    private static final String ACCESS_UDID_PERMISSION = "com.hihonor.permission.sec.ACCESS_UDID";
    /**
     * Minimum gap, in milliseconds, between repeated no-network errors from initAsr.
     */
    private static final int MILLS_SECOND = 1000;
    // 网络不可用
    public static final int ASR_NETWORK_ERROR = 1;
    // 识别器销毁，此时识别不可用
    private static final int ASR_RECOGNIZER_DESTROY = 2;
    private static final int ASR_ENGINE_CLOUD_MODE = 1;
    private static final int ASR_ENGINE_DEFAULT_MODE = -1;
    private static final int NETWORK_RESULT_COLD = 0;
    /**
     * Result code from the VoiceKit init callback that gets stored in isRequestToken. While it is
     * stored, initAsrNew and writeAudioBytes stop calling initToken until start or a teardown
     * resets it to -1.
     */
    private static final int REQUEST_TOKEN_NUMBER = 400000;
    /**
     * At the 16000 Hz rate set in initSpeechRequestPamram, 1280 samples is 80 ms of audio, or 2560
     * bytes at 16 bits.
     */
    public static final int SAMPLES_PER_FRAME = 1280;
    private static HnAIAgent sInstance = null;
    private static final Object LOCK = new Object();
    /**
     * Set true only when the recognizer reports an event with no result type, which is taken as
     * the session being ready. It is cleared on teardown or failed init, and writeAudioBytes drops
     * audio while it is false.
     */
    private volatile boolean isInitOk = false;
    private long mInitErrorTime = 0;
    private int isRequestToken = -1;
    private int mAsrEngineMode = -1;
    private Context mContext;
    /**
     * Static recognizer state shared by the singleton. Uses of mSpeechRecognizer in teardown,
     * pause, stop and writeAudioBytes are guarded by LOCK.
     */
    private static SpeechRecognizer mSpeechRecognizer;
    private static SpeechRecognizerRequest mSpeechRecognizeRequest;
    private static MyEventListener mMyEventListener;
    private Bundle extras;
    private HnAsrListener mHnAsrListener = null;
    private boolean mIsRecording = false;
    private boolean mIsReInit = false;
    private boolean mIsEditorFragment = false;
    private SoundRecorder.PeriodicalOutputEngine mOutputEngine = null;
    /**
     * True when no VoiceKit init is in flight. initToken clears it before calling init and the
     * callback sets it back, so overlapping calls do not start a second init.
     */
    private boolean mIsRequestInit = true;
    /**
     * Last known connectivity. Errors are raised only when a check disagrees with it, so repeated
     * offline checks report once per drop.
     */
    private static boolean mIsConnectNetwork = true;
    private static boolean mIsJoinVoiceProgram = true;
    /**
     * Lets start issue only one recognizer start at a time. start clears it, and a ready event, an
     * error callback or reStart sets it again.
     */
    private volatile boolean mIsRequestStart = true;
    /**
     * While true, audio writes, start and recognizer callbacks are ignored. pause sets it, and
     * reStart or destroyAsr clears it.
     */
    private boolean mIsPauseRecogni = false;

    private HnAIAgent() {
    }

    /**
     * 获取HnAIAgent实例对象
     *
     * @return HnAIAgent
     */
    public static HnAIAgent getInstance() {
        synchronized (LOCK) {
            if (null == sInstance) {
                sInstance = new HnAIAgent();
            }
            return sInstance;
        }
    }

    /**
     * getOutputEngine
     *
     * @return PeriodicalOutputEngine
     */
    public SoundRecorder.PeriodicalOutputEngine getOutputEngine() {
        // Created lazily and dropped by destroyAsr, so the first call after a teardown builds a
        // fresh engine.
        if (mOutputEngine == null) {
            mOutputEngine = new HnAIPeriodicalOutputEngine();
        }
        return mOutputEngine;
    }

    /**
     * is asr engine init ok
     *
     * @return boolean
     */
    public boolean isInitOk() {
        return isInitOk;
    }

    /**
     * get is recording
     *
     * @return mIsRecording
     */
    public boolean getIsRecording() {
        return mIsRecording;
    }

    /**
     * setIsRecording
     *
     * @param isRecording 是否正在录音
     */
    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    /**
     * setIsEditorFragment
     *
     * @param isEditorFragment 设置是否在编辑界面
     */
    public void setIsEditorFragment(boolean isEditorFragment) {
        mIsEditorFragment = isEditorFragment;
    }

    /**
     * get is editor fragment
     *
     * @return mIsEditorFragment
     */
    public boolean getIsEditorFragment() {
        return mIsEditorFragment;
    }

    /**
     * initAsr
     *
     * @param context         context
     * @param voiceAsrFeature asr feature
     */
    public void initAsr(Context context, String voiceAsrFeature) {
        Log.i(TAG, "initAsr start");
        if (context == null) {
            Log.e(TAG, "initAsr context is null.");
            return;
        }
        // Internal builds without the feature flag stop here. External builds continue, but return
        // once the listener is set up.
        if (Utils.isInternal() && !ProductConfig.isEverFeatureEnabled()) {
            Log.e(TAG, "initAsr not support asr return.");
            return;
        }
        // With the feature flag, pending handler tasks are dropped and a teardown is queued before
        // reinitialising. destroyAsr also clears the listener, so initHnAsrListener below builds a
        // new one.
        if (ProductConfig.isEverFeatureEnabled()) {
            AsrRecognizerHandler.getInstance().init();
            AsrRecognizerHandler.getInstance().removeAllTasks();
            destroyAsr();
        }
        mContext = context;
        initHnAsrListener(voiceAsrFeature);
        if (!Utils.isInternal()) {
            return;
        }
        // When online, this records connectivity and the improvement-program choice;
        // initSpeechRequestPamram reads that choice as the allow-save-data flag when it first
        // builds the request.
        if (isConnect(context)) {
            mIsConnectNetwork = true;
            Log.i(TAG, "initAsr has udid permission: " + CommonUtils.hasPermission(mContext, ACCESS_UDID_PERMISSION));
            mIsJoinVoiceProgram = PreferenceUtil.getVoiceImprovementProgramSwitchValue(mContext);
            initAsrNew(mContext);
            Log.i(TAG, "initAsr end");
        } else {
            mIsConnectNetwork = false;
            Log.i(TAG, "initAsr toast: no network time: " + (System.currentTimeMillis() - mInitErrorTime));
            // The timestamp is refreshed on every offline call, so errors are suppressed while
            // calls keep arriving less than a second apart. Example: calls at 0, 500 and 1400 ms.
            // The first reports, because the stored time starts at 0. The gaps after it are 500
            // and 900 ms, so the other two do not.
            if (System.currentTimeMillis() - mInitErrorTime > MILLS_SECOND) {
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            }
            mInitErrorTime = System.currentTimeMillis();
        }
    }


    /**
     * 提供给外部调用，销毁识别器
     */
    public void shutdownAsr() {
        Log.i(TAG, "shutdownAsr");
        destroyAsr();
        AsrRecognizerHandler.getInstance().destroy();
    }

    private void destroyAsr() {
        Log.i(TAG, "destroyAsr start");
        // Teardown runs later on the handler under LOCK, while the fields below are cleared at
        // once on the calling thread, so the listener is gone before the recognizer stops.
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_DESTROY, () -> {
            synchronized (LOCK) {
                if (mSpeechRecognizer != null) {
                    Log.i(TAG, "try to destroy asr");
                    isInitOk = false;
                    isRequestToken = -1;
                    mSpeechRecognizer.stop();
                    mSpeechRecognizer = null;
                }
            }
            Log.i(TAG, "destroyAsr end");
        });
        mHnAsrListener = null;
        mOutputEngine = null;
        mIsPauseRecogni = false;
    }

    /**
     * 提供给外部调用，断开云端识别
     */
    public void shutdownCloudAsr() {
        Log.i(TAG, "shutdownCloudAsr start");
        // Same recognizer teardown as destroyAsr, but the listener, output engine and pause flag
        // are kept, so a later writeAudioBytes with the feature flag can rebuild the recognizer.
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_DESTROY, () -> {
            synchronized (LOCK) {
                if (mSpeechRecognizer != null) {
                    Log.i(TAG, "try to destroy cloud asr");
                    isInitOk = false;
                    isRequestToken = -1;
                    mSpeechRecognizer.stop();
                    mSpeechRecognizer = null;
                }
            }
            Log.i(TAG, "shutdownCloudAsr end");
        });
    }

    /**
     * HnAsrListener
     *
     * @param voiceAsrFeature asr feature
     */
    public void initHnAsrListener(String voiceAsrFeature) {
        // A listener is created only for the "ai" feature, and an existing one is kept.
        if (null == mHnAsrListener && AI_ENGINE.equals(voiceAsrFeature)) {
            mHnAsrListener = new RecordingViewPresenter.CalendarAIAgentListener();
        }
    }

    /**
     * call writeAudioBytes to write audio input
     *
     * @param shortData inputBytes
     * @param shortNum  shortNum
     */
    public void writeAudioBytes(byte[] shortData, int shortNum) {
        // A paused session drops audio before any reconnect logic runs.
        if (mIsPauseRecogni) {
            return;
        }
        // With the feature flag and no recognizer, each write doubles as a reconnect attempt.
        // Online, it asks for a token unless the stored 400000 result blocks it. Offline, it
        // reports a network error once, when connectivity changes from connected.
        if (ProductConfig.isEverFeatureEnabled() && mSpeechRecognizer == null) {
            if (isConnect(mContext)) {
                mIsConnectNetwork = true;
                Log.i(TAG, "writeAudioBytes isConnect initToken isRequestToken:" + isRequestToken);
                if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                    initToken(mContext, true);
                }
            } else {
                if (mIsConnectNetwork != isConnect(mContext)) {
                    Log.i(TAG, "writeAudioBytes toast: no network");
                    mIsConnectNetwork = false;
                    if (null != mHnAsrListener) {
                        mHnAsrListener.onError(ASR_NETWORK_ERROR);
                    }
                }
            }
        }
        synchronized (LOCK) {
            // Audio only reaches the recognizer once the ready event has set isInitOk; earlier
            // chunks are dropped, not buffered.
            if (mSpeechRecognizer == null || !isInitOk || shortData == null) {
                return;
            }
            mSpeechRecognizer.write(shortData);
        }
    }


    /**
     * isCloudMode
     *
     * @return boolean
     */
    public boolean isCloudMode() {
        return mAsrEngineMode == ASR_ENGINE_CLOUD_MODE;
    }

    /**
     * getHnAsrListener
     *
     * @return HnAsrListener
     */
    public HnAsrListener getHnAsrListener() {
        return mHnAsrListener;
    }

    /**
     * initAsr
     *
     * @param context context
     */
    public void initAsrNew(Context context) {
        // Does nothing once a recognizer exists; otherwise it replaces the event listener that
        // start passes to the recognizer.
        if (mSpeechRecognizer == null) {
            mContext = context;
            mMyEventListener = new MyEventListener();
            // When called from initAsr the flag was just set true, so a mismatch here means the
            // network dropped between the two checks.
            if (mIsConnectNetwork != isConnect(mContext)) {
                Log.i(TAG, "initAsrNew toast: no network");
                mIsConnectNetwork = false;
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            } else {
                if (isConnect(mContext)) {
                    mIsConnectNetwork = true;
                    Log.i(TAG, "initAsrNew isConnect initToken isRequestToken:" + isRequestToken);
                    if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                        initToken(mContext, true);
                    }
                } else {
                    Log.i(TAG, "initAsrNew isConnect else");
                }
            }
        }
    }

    /**
     * 初始化识别器
     *
     * @param context       上下文信息
     * @param startAfterInit 初始化后是否开始识别
     */
    private void initToken(Context context, boolean startAfterInit) {
        Log.i(TAG, "requestInit: " + mIsRequestInit);

        boolean isUseVoiceToTextServices = PreferenceUtil.isUseVoiceToTextServices(context);
        // 内部版本且同意使用语音转文本服务才走初始化
        if (!Utils.isInternal() || !isUseVoiceToTextServices) {
            Log.e(TAG, "initToken not accept privacy return.");
            return;
        }
        // Without the speech-to-text feature switch the call returns silently, with no onInit
        // callback.
        if (!PreferenceUtil.hasOpenedSpeechToTextFeature(context)) {
            return;
        }
        if (mIsRequestInit) {
            Log.i(TAG, "initToken start");
            mIsRequestInit = false;
            // The recognizer and request are built only if missing, so the request keeps the
            // settings from its first build. start and the listener calls are posted to the main
            // thread.
            VoiceKit.getInstance().init(context.getApplicationContext(), null, (resultCode, message) -> {
                Log.i(TAG, "initToken resultCode: " + resultCode);
                // 请求结果返回则置为true
                mIsRequestInit = true;
                if (0 == resultCode) {
                    if (mSpeechRecognizer == null) {
                        mSpeechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(null);
                    }
                    if (mSpeechRecognizeRequest == null) {
                        initSpeechRequestPamram();
                    }
                    BackgroundTaskUtils.postMain(() -> {
                        if (startAfterInit) {
                            start();
                        }
                        // A re-init during recording restarts recognition without a fresh
                        // onInit(true); otherwise the listener is told that init succeeded.
                        if (mIsReInit && mIsRecording) {
                            mIsReInit = false;
                        } else {
                            if (mHnAsrListener != null) {
                                mHnAsrListener.onInit(true);
                            } else {
                                Log.i(TAG, "asr onInit mHnAsrListener is null");
                            }
                        }
                    });
                } else {
                    // Both failure paths report onInit(false). Only the 400000 code is also
                    // stored, so the next write or initAsrNew does not retry initToken.
                    if (REQUEST_TOKEN_NUMBER != resultCode) {
                        BackgroundTaskUtils.postMain(() -> {
                            isInitOk = false;
                            if (mHnAsrListener != null) {
                                mHnAsrListener.onInit(false);
                            } else {
                                Log.i(TAG, "asr onInit mHnAsrListener is null");
                            }
                        });
                    } else {
                        isRequestToken = REQUEST_TOKEN_NUMBER;
                        BackgroundTaskUtils.postMain(() -> {
                            isInitOk = false;
                            if (mHnAsrListener != null) {
                                mHnAsrListener.onInit(false);
                            } else {
                                Log.i(TAG, "asr onInit mHnAsrListener is null");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * isConnect
     *
     * @param context context
     * @return boolean
     */
    public boolean isConnect(Context context) {
        return CalendarHelper2.isNetworkConnected(context);
    }

    /**
     * initSpeechRequestPamram
     */
    public void initSpeechRequestPamram() {
        // 16-bit mono raw PCM at 16000 Hz comes to 32000 bytes per second of audio passed to
        // writeAudioBytes.
        mSpeechRecognizeRequest = new SpeechRecognizerRequest();
        SpeechRecognizerRequest.AudioFormatBean audioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
        // 位深度固定
        audioFormatBean.setBitRate(16);
        // 单声道
        audioFormatBean.setChannel(1);
        // 是否压缩
        audioFormatBean.setCompress("raw");
        // 采样率
        audioFormatBean.setSampleRate(16000);
        // 音频格式
        audioFormatBean.setFormat("pcm");
        mSpeechRecognizeRequest.setAudioFormat(audioFormatBean);
        // 识别语种
        mSpeechRecognizeRequest.setLanguage("zh-CN");
        // 是否收集数据
        mSpeechRecognizeRequest.setAllowSaveData(mIsJoinVoiceProgram);

        mSpeechRecognizeRequest.setOpenCts(false);
        // 启用智能分段
        mSpeechRecognizeRequest.setOpenParagraph(true);
        // 音频平滑拼接
        mSpeechRecognizeRequest.setOpenSmooth(true);
        // 开启字符偏移
        mSpeechRecognizeRequest.setOpenWordOffset(true);
        // 设置识别接口类型
        mSpeechRecognizeRequest.setReqType("startAsr");
        // start needs extras along with the request and event listener, so it sends nothing until
        // this method has run.
        extras = new Bundle();
        extras.putInt("auto_type", 0);
    }

    /**
     * start
     */
    public void start() {
        Log.i(TAG, "requestStart: " + mIsRequestStart + " mIsPauseRecogni:" + mIsPauseRecogni + " isRequestToken:"
                + isRequestToken);
        // Every start attempt clears the stored token code, so initToken can be tried again later.
        isRequestToken = -1;
        // Starts only when there is a recognizer, the session is not paused and the start gate is
        // open. The gate closes here and reopens on a ready event, an error callback or reStart.
        if (null != mSpeechRecognizer && mIsRequestStart && !mIsPauseRecogni) {
            mIsRequestStart = false;
            if (null != mSpeechRecognizeRequest && null != extras && null != mMyEventListener) {
                mSpeechRecognizer.start(mSpeechRecognizeRequest, extras, mMyEventListener);
                Log.i(TAG, "start recognizing");
            }
        }
    }

    /**
     * pause recognize
     */
    public void pause() {
        Log.i(TAG, "pause recognize mIsPauseRecogni: " + mIsPauseRecogni);
        // The flag is set before stopping, so writes and event callbacks arriving from now on are
        // ignored. The recognizer is kept for reStart.
        mIsPauseRecogni = true;
        synchronized (LOCK) {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.stop();
            }
        }
        Log.i(TAG, "pause recognize end");
    }

    /**
     * restart
     */
    public void reStart() {
        Log.i(TAG, "reStart recognize mIsPauseRecogni:" + mIsPauseRecogni);
        if (!mIsPauseRecogni) {
            // 只有暂停后才允许重新开始
            return;
        }
        // Forcing the gate open lets start proceed even if no ready event reopened it after the
        // pause.
        mIsRequestStart = true;
        mIsPauseRecogni = false;
        start();
        Log.i(TAG, "reStart recognize end");
    }

    /**
     * HnAsrListener
     */
    public interface HnAsrListener {
        /**
         * onEvent
         *
         * @param result 事件类型
         * @param data   事件数据
         */
        void onEvent(int result, Bundle data);

        /**
         * onInit
         *
         * @param isInitOk 是否初始化成功
         */
        void onInit(boolean isInitOk);

        /**
         * onPartialResults
         *
         * @param results 部分结果字符串
         */
        void onPartialResults(String results);

        /**
         * onPartialRecognizeResults
         *
         * @param results 部分结果
         */
        void onPartialRecognizeResults(SpeechRecognizerResult results);

        /**
         * onResults
         *
         * @param results 最终结果字符串
         */
        void onResults(String results);

        /**
         * onRecognizeResults
         *
         * @param results 最终结果
         */
        void onRecognizeResults(SpeechRecognizerResult results);

        /**
         * onEnd
         */
        void onEnd();

        /**
         * onError
         *
         * @param result 错误信息回调
         */
        void onError(int result);
    }

    /**
     * Each result handler posts to the main thread and checks the listener there, since destroyAsr
     * may have cleared it in the meantime.
     */
    private void onPartialResult(String text) {
        BackgroundTaskUtils.postMain(() -> {
            Log.i(TAG, "asr onResults...start");
            if (null != mHnAsrListener) {
                mHnAsrListener.onPartialResults(text);
            } else {
                Log.e(TAG, "asr onResults mHnAsrListener is null");
            }
        });
    }

    private void onFinalResult(String text) {
        BackgroundTaskUtils.postMain(() -> {
            if (null != mHnAsrListener) {
                mHnAsrListener.onResults(text);
            } else {
                Log.e(TAG, "asr onResults mHnAsrListener is null");
            }
        });
    }

    private void onPartialRecognizeResult(SpeechRecognizerResult result) {
        BackgroundTaskUtils.postMain(() -> {
            Log.i(TAG, "asr onResults...start");
            if (null != mHnAsrListener) {
                mHnAsrListener.onPartialRecognizeResults(result);
            } else {
                Log.e(TAG, "asr onResults mHnAsrListener is null");
            }
        });
    }

    private void onFinalRecognizeResult(SpeechRecognizerResult result) {
        BackgroundTaskUtils.postMain(() -> {
            if (null != mHnAsrListener) {
                mHnAsrListener.onRecognizeResults(result);
            } else {
                Log.e(TAG, "asr onResults mHnAsrListener is null");
            }

        });
    }

    /**
     * stop voice
     */
    public void stop() {
        Log.e(TAG, "stop start: " + mSpeechRecognizer);
        synchronized (LOCK) {
            // Stops only a running recognizer, but always calls onEnd, and does so synchronously
            // on the calling thread, unlike the posted result callbacks.
            if (null != mSpeechRecognizer && mSpeechRecognizer.isRunning()) {
                mSpeechRecognizer.stop();
            }
        }
        Log.e(TAG, "stop end");
        if (mHnAsrListener != null) {
            mHnAsrListener.onEnd();
        }
    }

    class MyEventListener implements EventListener<SpeechRecognizerResult> {
        @Override
        public void onEvent(SpeechRecognizerResult speechRecognizerResult) {
            if (mIsPauseRecogni) {
                Log.e(TAG, "requestStart return");
                return;
            }
            // An event with no result type is treated as the ready signal: it opens the start gate
            // and enables writeAudioBytes. Any type other than "partial" (compared ignoring case)
            // is delivered as final. Each result goes out twice, as text and as the full result
            // object, in two posts.
            if (speechRecognizerResult == null || speechRecognizerResult.getResultType() == null) {
                Log.i(TAG, "requestStart true");
                mIsRequestStart = true;
                isInitOk = true;
            } else {
                Log.i(TAG, "EventListener call");
                if ("partial".equalsIgnoreCase(speechRecognizerResult.getResultType())) {
                    onPartialResult(speechRecognizerResult.getText());
                    onPartialRecognizeResult(speechRecognizerResult);
                } else {
                    onFinalResult(speechRecognizerResult.getText());
                    onFinalRecognizeResult(speechRecognizerResult);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            if (mIsPauseRecogni) {
                return;
            }
            // On an error the start gate reopens and the recognizer is torn down through the
            // handler. A later writeAudioBytes with the feature flag and a network connection
            // rebuilds it through initToken.
            mIsRequestStart = true;
            Log.i(TAG, "asr onError exception: " + errorCode + " " + errorInfo);
            BackgroundTaskUtils.postMain(() -> shutdownCloudAsr());
        }
    }
}
