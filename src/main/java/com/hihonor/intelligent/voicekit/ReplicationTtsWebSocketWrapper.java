/*
 * Keeps one shared bridge between callers and a cloud replication speech client. When not yet
 * initialized, init calls authAsync, and the onAuthSuccessed override then builds the endpoint and
 * headers, optionally starts an HonorTtsPlayer for playback, and starts the cloud client; speak
 * later forwards each request to that client's stream synthesis. Every cloud result goes through
 * one internal listener that relays it to the callback of the latest speak call. The isSpeechInit
 * flag and the client reference are the shared state that gates speak, so calls must run init,
 * then speak, then cancel or release.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.android.calendar.ConflictDialogListener;
import com.google.gson.Gson;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.impl.ReplicationTtsByCloudImpl;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Map;
import java.util.UUID;

/**
 * Also serves as the player's callback, receiving onEnd when playback of an utterance finishes.
 */
public class ReplicationTtsWebSocketWrapper extends RequestWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {

    private static final String TAG = "ReplicationTtsWebSocketWrapper";

    private static final String STREAM_TYPE = "stream_type";

    private static final String UTTERANCE_ID = "utteranceId";

    private static final String FOCUS_GAIN = "focus_gain";

    /**
     * Fallback stream type, used when the init bundle gives none or gives a value that is not an
     * integer.
     */
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * Sample rate handed to the player; it is fixed here rather than taken from the request.
     */
    private static final int SAMPLE_RATE_IN_HZ = 24000;

    private static final long CLOUD_EVENT_INTERVAL = 1000L;

    // single instance
    private static volatile ReplicationTtsWebSocketWrapper INSTANCE;
    /**
     * Guards creation in getInstance so that concurrent first calls build only one instance.
     */
    private static final Object LOCK = new Object();

    private Context context;
    private TextToSpeech.OnInitListener initListener;

    private final VoiceKitConfig sdkConfig;

    /**
     * Extras of the latest speak call, from which onError and onEnd read the utterance id; it
     * starts empty so those reads work before any speak.
     */
    private Bundle extraParameters = new Bundle();

    /**
     * Kept from init because onAuthSuccessed runs later, reads auto_play, stream_type and
     * focus_gain from it, and passes it to the client's start.
     */
    private Bundle initBundle;

    /**
     * Built once in the constructor and passed to every cloud call, so results always reach the
     * current speakListener through it.
     */
    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * Replaced by each speak call and cleared by onEnd.
     */
    private EventListener<SpeechSynthesizerResult> speakListener;

    private HonorTtsPlayer audioPlayer;

    private ReplicationTtsByCloudImpl replicationTtsByCloudImpl;

    private volatile boolean isAutoPlay = true;

    /**
     * Gate for speak: set on authentication success and cleared by a failed start, any relayed
     * error, onAuthFailed and releaseTextToSpeech.
     */
    private volatile boolean isSpeechInit = false;

    private long startTime = 0;

    private int compressRate = 16000;

    private ReplicationTtsWebSocketWrapper(VoiceKitConfig sdkConfig) {
        LogUtil.info(TAG, "new speechListener");
        this.sdkConfig = sdkConfig;
        speechListener = new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
                LogUtil.info(TAG, "EventListener success" + new Gson().toJson(result));
                if (null != speakListener) {
                    speakListener.onEvent(result);
                }
            }

            @Override
            public void onError(int error, String errorMessage) {
                // Because the flag is cleared here, after any synthesis error speak does nothing
                // until init succeeds again.
                isSpeechInit = false;
                LogUtil.error(TAG, "EventListener onError" + errorMessage);
                if (null != speakListener) {
                    speakListener.onError(error, errorMessage);
                }
            }
        };
    }

    /**
     * Double-checked locking on the volatile INSTANCE: the outer check skips the lock once built,
     * and the inner one stops two threads that both saw null from creating two instances. A null
     * config throws even if an instance already exists.
     */
    public static ReplicationTtsWebSocketWrapper getInstance(VoiceKitConfig sdkConfig) {
        if (sdkConfig == null) {
            // Throw exception immediately if config is not provided
            LogUtil.error(TAG, "VoiceKitConfig cannot be null when getting ReplicationTtsWebSocketWrapper instance.");
            throw new IllegalArgumentException("VoiceKitConfig cannot be null.");
        }
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ReplicationTtsWebSocketWrapper(sdkConfig);
                }
            }
        }
        // The first config provided is kept; a different one is only reported.
        if (INSTANCE.sdkConfig != sdkConfig && INSTANCE.sdkConfig != null) {
            LogUtil.warning(TAG, "ReplicationTtsWebSocketWrapper.getInstance called with a different VoiceKitConfig. The instance was already initialized with the first provided config.");
        }
        return INSTANCE;
    }

    /**
     * Parses the stream_type text from the init bundle; for example "3" gives 3, while null or
     * "abc" give the fallback.
     */
    private int getStreamType(String streamType) {
        if (null == streamType) {
            return STREAM_TYPE_TTS;
        }
        try {
            return Integer.parseInt(streamType);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + streamType);
            return STREAM_TYPE_TTS;
        }
    }

    /**
     * Reports and clears the collected report info so the next utterance starts fresh, then passes
     * the error through speechListener, which also clears isSpeechInit.
     */
    private void onError(int errorCode, String errorMessage) {
        if (speechListener == null) {
            LogUtil.warning(TAG, "speechListener is null: " + errorMessage);
            return;
        }
        HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
        TtsDataReport.getInstance().clearTtsInfo();
        // With an utteranceId present, the message is sent as a JSON result carrying that id, so
        // the caller can tell which utterance failed; otherwise the plain message is passed.
        if (null != extraParameters && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(errorMessage);
            speechListener.onError(errorCode, new Gson().toJson(result));
        } else {
            speechListener.onError(errorCode, errorMessage);
        }
    }

    /**
     * Writes the request's text, language, speed, compression rate, bit depth, voice and pitch
     * into extraParams, which becomes the whole input to stream synthesis; the caller's bundle is
     * changed in place.
     */
    private void realSpeak(SpeechSynthesizerRequest request, Bundle extraParams) {
        LogUtil.info(TAG, "realSpeak");
        // The random id only fills this log line; it is not stored, so onError and onEnd still use
        // whatever id the extras carry.
        LogUtil.info(TAG, "set utteranceId:" + extraParams.getString(UTTERANCE_ID, UUID.randomUUID().toString()));
        String text = request.getText();
        try {
            if (replicationTtsByCloudImpl == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }
            extraParams.putString("personCode", extraParams.getString("personCode"));
            extraParams.putString("text", text);
            extraParams.putString("language", request.getLanguage());
            extraParams.putInt("speed", request.getSpeed());
            extraParams.putInt("compressRate", request.getCompressRate());
            extraParams.putInt("bitDepth", request.getBitDepth());
            extraParams.putInt("person", request.getPerson());
            extraParams.putInt("pitch", request.getPitch());
            // An exception thrown here is logged and reported to the caller as an error.
            replicationTtsByCloudImpl.startStreamSynthesis(extraParams, speechListener);

        } catch (Exception e) {
            LogUtil.warning(TAG, "startSynthesis RemoteException");
            onError(TextToSpeech.ERROR, "startSynthesis fail");
        }
    }

    /**
     * The client reference is dropped only if close returns normally; if close throws, the flag is
     * already false, so speak will not use the kept client.
     */
    private void releaseTextToSpeech() {
        isSpeechInit = false;
        if (replicationTtsByCloudImpl != null) {
            try {
                Bundle bundle = new Bundle();
                replicationTtsByCloudImpl.close(bundle, speechListener);
                replicationTtsByCloudImpl = null;
            } catch (Exception e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }
        }
    }

    /**
     * Reports the utterance with a fresh traceId, then sends a result with code 1, no audio and
     * the current utterance id to mark the end. Clearing speakListener afterwards stops later
     * events from reaching this caller.
     */
    @Override
    public void onEnd() {
        if (speechListener != null) {
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            speechListener.onEvent(result);
            speakListener = null;
        }
    }

    /**
     * Stops playback and asks the client to cancel, but keeps the player and client references and
     * the init flag as they are.
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (replicationTtsByCloudImpl != null) {
            try {
                Bundle bundle = new Bundle();
                replicationTtsByCloudImpl.cancel(bundle, speechListener);
            } catch (Exception e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    @Override
    public void delete(Bundle extInfo, EventListener<ExecuteResult> callback) {

    }

    /**
     * If already initialized, the listener hears SUCCESS at once; otherwise it hears the outcome
     * later, from the start callback in onAuthSuccessed or from onAuthFailed. extInfo must be
     * non-null on that path, since it is read here and later in onAuthSuccessed.
     */
    @Override
    public void init(Bundle extInfo, Context context, TextToSpeech.OnInitListener listener) {
        this.initListener = listener;
        this.initBundle = extInfo;
        LogUtil.info(TAG, "init");
        this.context = context;
        if (isSpeechInit) {
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
        } else {
            authAsync();
            boolean usePersonal = extInfo.getBoolean("usePersonal", false);
            TtsDataReport.getInstance().setTtsInfo("isPersonalTts", usePersonal ? "1" : "0");
        }
    }

    /**
     * Reports false when no player exists or auto-play is off, since synthesized audio is then not
     * played here.
     */
    @Override
    public boolean isSpeaking() {
        if (audioPlayer == null || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }

        boolean speakStatus = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status" + speakStatus);
        return speakStatus;
    }

    /**
     * Order matters: cancel runs while the client still exists, before releaseTextToSpeech closes
     * and drops it. With context cleared, speak reports error 2 until init runs again.
     */
    @Override
    public void release() {
        LogUtil.debug(TAG, "release");
        TtsDataReport.getInstance().clearTtsInfo();
        context = null;
        cancel();
        releaseTextToSpeech();
    }

    /**
     * The callback and extras are stored before any check, so even the context error reaches this
     * caller. If the client is missing or init has not succeeded, the request is dropped with no
     * callback.
     */
    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle extraParams,
        EventListener<SpeechSynthesizerResult> callback) {
        this.speakListener = callback;
        this.extraParameters = extraParams;
        LogUtil.info(TAG, "speak ");
        if (context == null) {
            LogUtil.info(TAG, "context is null");
            onError(2, "context is null");
            return;
        }
        // A compression rate of 0 leaves the previously kept rate unchanged.
        if (request.getCompressRate() != 0) {
            compressRate = request.getCompressRate();
        }
        startTime = System.currentTimeMillis();
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        LogUtil.info(TAG, "isSpeechInit:" + isSpeechInit);
        if (replicationTtsByCloudImpl != null && isSpeechInit) {
            realSpeak(request, extraParams);
        }
    }

    /**
     * The flag is set before start, so the isSpeechInit passed to start is always true here.
     */
    @Override
    protected void onAuthSuccessed(Map<String, String> headersMap) {
        isSpeechInit = true;

        LogUtil.info(TAG, "replication tts auth success");
        RequestParams requestParams = new RequestParams();

        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            // This case should ideally not happen if getInstance enforces non-null config.
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }

        requestParams.setHeaders(headersMap);

        // With auto_play false no player is created, and the client is started with whatever
        // audioPlayer already holds, which is null on a first init.
        isAutoPlay = initBundle.getBoolean("auto_play", true);
        LogUtil.info(TAG, "isAutoPlay " + isAutoPlay);
        if (isAutoPlay) {
            Bundle audioBundle = new Bundle();
            int streamType = getStreamType(initBundle.getString(STREAM_TYPE));
            LogUtil.info(TAG, "set stream type:" + streamType);
            // Focus gain defaults to 2 when the init bundle has none.
            audioBundle.putInt(FOCUS_GAIN, initBundle.getInt(FOCUS_GAIN, 2));
            audioBundle.putInt(STREAM_TYPE, streamType);
            audioBundle.putInt("sample_rate", SAMPLE_RATE_IN_HZ);
            audioPlayer = new HonorTtsPlayer(new ConflictDialogListener(this, 6));
            audioPlayer.play(audioBundle);
        }

        replicationTtsByCloudImpl = new ReplicationTtsByCloudImpl(requestParams);

        // The start callback sets the flag from the client's status and passes SUCCESS or ERROR to
        // the listener given to init, if any.
        replicationTtsByCloudImpl.start(initBundle, speechListener, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The result reaches initListener when one was given. A failure also clears the
                // flag.
                if (status == TextToSpeech.SUCCESS) {
                    isSpeechInit = true;
                    if (initListener != null) {
                        initListener.onInit(TextToSpeech.SUCCESS);
                    }
                } else {
                    isSpeechInit = false;
                    if (initListener != null) {
                        initListener.onInit(TextToSpeech.ERROR);
                    }
                }
            }
        }, audioPlayer, isSpeechInit);
    }

    /**
     * Leaves the client untouched; the init listener, if any, receives ERROR.
     */
    @Override
    protected void onAuthFailed(Exception e) {
        isSpeechInit = false;
        if (initListener != null) {
            initListener.onInit(TextToSpeech.ERROR);
        }
    }

    /**
     * Wraps the flag as auto_play in a new bundle, so all other init options take their defaults;
     * for example, z false means no player is created and isSpeaking returns false.
     */
    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("auto_play", z);
        init(bundle, context, listener);
    }
}
