/*
 * Wraps a replication text-to-speech service as one process-wide SpeechSynthesizer that streams
 * audio both to a local player and to a caller's listener. init creates the service and marks it
 * ready only when its asynchronous init reports success. speak stores the listener and extras,
 * optionally starts a player, and then forwards the request through realSpeak. The inner callback
 * decodes each audio chunk, plays it and forwards it. It signals completion through the player's
 * onEnd or directly, and on errors it tears the engine down. The listener, extras, timing fields
 * and ready flag are shared per-speak state that these callbacks read when they fire, so a newer
 * speak changes what later events from an older synthesis report.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.widget.b_2;

import com.android.calendar.AddCardClickListener;
import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.CommonUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.replicationtts.interfaces.InitListener;
import com.hihonor.voicekit.replicationtts.interfaces.SynthesisCallback;
import com.hihonor.voicekit.replicationtts.service.ReplicationTtsServiceImpl;

import java.util.Base64;
import java.util.UUID;

/**
 * replication tts wrapper
 *
 */
public class ReplicationTtsWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {

    private static final String TAG = "ReplicationTtsWrapper";

    /**
     * Default stream type, used when the extras have no "stream_type" value or one that does not
     * parse as an integer.
     */
    private static final int STREAM_TYPE_TTS = 9;

    private static final String STREAM_TYPE = "stream_type";

    private static final String FOCUS_GAIN = "focus_gain";

    /**
     * Threshold in milliseconds for onAudioAvailable: a first chunk arriving later than this after
     * speak, or any later chunk arriving this long after the previous one, sends an analytics
     * report.
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000L;

    /**
     * Key in the caller's extras whose value tags every result and error sent to the listener; if
     * the key is absent, chunk and done results carry an empty id.
     */
    private static final String UTTERANCE_ID = "utteranceId";

    /**
     * Sample rate handed to the player; it is fixed and does not follow the request's compress
     * rate.
     */
    private static final int SAMPLE_RATE_IN_HZ = 24000;

    /**
     * With the holder idiom, INSTANCE is built on the first getInstance call, and JVM class
     * initialisation guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        private static final ReplicationTtsWrapper INSTANCE = new ReplicationTtsWrapper();
    }

    private final int lastSpeakTime = 0;

    private Context context;

    private HonorTtsPlayer audioPlayer;

    /**
     * Receives the service's stream events; it is created in the constructor and recreated in
     * realSpeak if it has been set to null.
     */
    SynthesisCallback personSynthesisCallback = null;

    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * Extras from the most recent speak call; realSpeak also writes request fields into this same
     * bundle.
     */
    private Bundle extraParameters = new Bundle();

    /**
     * Set on each speak from "auto_play", defaulting to true; when it is false no player is
     * created and isSpeaking returns false.
     */
    private volatile boolean isAutoPlay = true;

    /**
     * Set to true only by the service's init success callback, and cleared by release, by init
     * failure and by synthesis errors; speak forwards text only while it is true.
     */
    private volatile boolean isSpeechInit = false;

    private ReplicationTtsServiceImpl personService = null;

    /**
     * Time of the last chunk in the current synthesis; 0 means no chunk has arrived yet, which
     * selects the first-chunk latency check instead of the gap check.
     */
    private long lastEventTime = 0L;

    private long startTime = 0L;

    private long endTime = 0L;

    /**
     * Incremented once per audio chunk and reported as speakTaskIndex; no shown code resets it, so
     * it counts chunks across all syntheses.
     */
    private int speakTimes = 0;

    /**
     * Replaced only by a non-zero compress rate from a request, so a request with 0 keeps the
     * previous value.
     */
    private int compressRate = 16000;

    /**
     * get instance
     *
     * @return instance
     */
    public static ReplicationTtsWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ReplicationTtsWrapper() {
        personSynthesisCallback = new ReplicationSynthesisCallback();
    }

    /**
     * Parses the stream type text: null gives STREAM_TYPE_TTS, "3" gives 3, and a non-numeric
     * value such as "music" is logged and falls back to STREAM_TYPE_TTS.
     */
    private int getStreamType(String value) {
        if (value == null) {
            return STREAM_TYPE_TTS;
        }
        int streamType = STREAM_TYPE_TTS;
        try {
            streamType = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + value);
        }
        return streamType;
    }

    /**
     * Reports and clears the collected analytics even when there is no listener. When the extras
     * hold an utterance id, the message is sent as JSON of a result carrying that id and message;
     * otherwise the plain message is sent.
     */
    private void onError(int errorCode, String message) {
        if (speechListener == null) {
            LogUtil.warning(TAG, "speechListener is null: " + message);
        }
        HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
        TtsDataReport.getInstance().clearTtsInfo();
        if (speechListener == null) {
            return;
        }

        if (extraParameters != null && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult speechSynthesizerResult = new SpeechSynthesizerResult();
            speechSynthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
            speechSynthesizerResult.setMessage(message);
            speechListener.onError(errorCode, new Gson().toJson(speechSynthesizerResult));
        } else {
            speechListener.onError(errorCode, message);
        }
    }

    /**
     * Puts the request fields into the caller's extras bundle itself, not into a copy, and starts
     * streaming synthesis with the shared callback. A missing service or a RemoteException is only
     * logged, and the listener is not told.
     */
    private void realSpeak(final SpeechSynthesizerRequest request, final Bundle extraParameters) {
        LogUtil.info(TAG, "realSpeak");
        // The random UUID is only a logging fallback and is not stored, so results still use the
        // extras' id or an empty string.
        LogUtil.info(TAG, "set utteranceId:" + extraParameters.getString("utteranceId", UUID.randomUUID().toString()));
        String text = request.getText();
        if (personSynthesisCallback == null) {
            personSynthesisCallback = new ReplicationSynthesisCallback();
        }
        try {
            if (personService == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }
            Bundle bundle = extraParameters;
            bundle.putString("personCode", extraParameters.getString("personCode"));
            bundle.putString("text", text);
            bundle.putString("language", request.getLanguage());
            bundle.putInt("speed", request.getSpeed());
            bundle.putInt("compressRate", request.getCompressRate());
            bundle.putInt("bitDepth", request.getBitDepth());
            bundle.putInt("person", request.getPerson());
            bundle.putInt("pitch", request.getPitch());

            personService.startStreamSynthesis(bundle, personSynthesisCallback);
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "startSynthesis RemoteException");
        }
    }

    /**
     * Clears the ready flag before destroying the engine so that speak stops forwarding text;
     * personService becomes null only if destroyEngine does not throw.
     */
    private void releaseTextToSpeech() {
        isSpeechInit = false;
        if (personService != null) {
            try {
                personService.destroyEngine(new Bundle());
                personService = null;
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }
        }
    }

    /**
     * Releases the local player and asks the service to stop synthesis for this app's package. It
     * neither notifies the listener nor clears the ready flag, so the engine stays usable for the
     * next speak.
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (null != audioPlayer) {
            audioPlayer.release();
        }
        if (personService != null) {
            try {
                Bundle bundle = new Bundle();
                String packageName = VoiceKitContext.getInstance().getContext().getPackageName();
                personService.stopSynthesis(bundle, packageName);
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void delete(Bundle parameter, EventListener<ExecuteResult> listener) {

    }

    /**
     * The isAutoPlay argument is ignored; auto-play is decided on each speak from the extras.
     */
    @Override
    public void init(Context context, final TextToSpeech.OnInitListener listener, boolean isAutoPlay) {
        init(new Bundle(), context, listener);
    }

    /**
     * If the wrapper is already ready, it reports 0 at once. Otherwise it replaces the service and
     * starts an asynchronous init that later reports 0 on success or -1 on failure. A speak made
     * before onSuccess has a context but synthesises nothing. It also adds "packageName" to the
     * caller's parameter bundle.
     */
    @Override
    public void init(Bundle parameter, Context context, final TextToSpeech.OnInitListener listener) {
        LogUtil.info(TAG, "init");
        this.context = context;
        if (isSpeechInit && personService != null) {
            if (listener != null) {
                listener.onInit(0);
            }
            return;
        }

        personService = new ReplicationTtsServiceImpl(context);
        parameter.putString("packageName", context.getPackageName());
        personService.init(CommonUtil.bundleToMap(parameter), new InitListener() {
            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "personService init success");
                isSpeechInit = true;
                listener.onInit(0);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.info(TAG, "personService init fail:" + msg);
                listener.onInit(-1);
                isSpeechInit = false;
            }
        });

        boolean isPersonal = parameter.getBoolean("usePersonal", false);
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isPersonal ? "1" : "0");
    }

    /**
     * Asks the player only when one exists and auto-play is on for the current speak.
     */
    @Override
    public boolean isSpeaking() {
        if (null == audioPlayer || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }

        boolean isSpeaking = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status" + isSpeaking);
        return isSpeaking;
    }

    /**
     * Player callback, reached after onDone writes the end flag in auto-play mode. It sends a code
     * "1" result once and then drops the listener, so later events are not delivered until the
     * next speak sets a new one. Reading the listener into a local keeps one reference for the
     * check and the call.
     */
    @Override
    public void onEnd() {
        EventListener<SpeechSynthesizerResult> localSpearkListener = speechListener;
        if (localSpearkListener != null) {
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());

            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            localSpearkListener.onEvent(result);
            speechListener = null;
        }
    }

    /**
     * Drops the context first, so speak fails with code 2 until init runs again, then stops
     * playback and synthesis, and finally destroys the engine.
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
     * The listener and extras are stored before the context check, so even the "context is null"
     * error (code 2) can carry the utterance id.
     */
    @Override
    public void speak(SpeechSynthesizerRequest speechSynthesizerRequest, Bundle extraParameters,
                      EventListener<SpeechSynthesizerResult> speechListener) {
        this.speechListener = speechListener;
        this.extraParameters = extraParameters;
        LogUtil.info(TAG, "speak ");
        if (context == null) {
            LogUtil.info(TAG, "context is null");
            onError(2, "context is null");
            return;
        }

        if (speechSynthesizerRequest.getCompressRate() != 0) {
            compressRate = speechSynthesizerRequest.getCompressRate();
        }
        // Marks the start and resets lastEventTime so that first-chunk latency is measured from
        // this call.
        startTime = System.currentTimeMillis();
        lastEventTime = 0L;
        TtsDataReport.getInstance().setTtsInfo("language", speechSynthesizerRequest.getLanguage());
        if (speechSynthesizerRequest.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + speechSynthesizerRequest.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", speechSynthesizerRequest.getLanguage());

        isAutoPlay = extraParameters.getBoolean("auto_play", true);
        LogUtil.info(TAG, "isAutoPlay " + isAutoPlay);
        if (isAutoPlay) {
            Bundle bundle = new Bundle();

            // 设置音频播放参数。
            String streamTypeRegular = extraParameters.getString(STREAM_TYPE);
            int streamType = getStreamType(streamTypeRegular);

            LogUtil.info(TAG, "set stream type:" + streamType);
            // Focus gain defaults to 2 when the extras do not set it.
            bundle.putInt(FOCUS_GAIN, extraParameters.getInt(FOCUS_GAIN, 2));
            bundle.putInt(STREAM_TYPE, streamType);
            bundle.putInt("sample_rate", SAMPLE_RATE_IN_HZ);

            // Releasing the previous player ends any earlier playback before a new player takes
            // over.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new HonorTtsPlayer(new AddCardClickListener(this, 6));
            audioPlayer.play(bundle);
        }

        LogUtil.info(TAG, " personService：" + personService + " isSpeechInit:" + isSpeechInit);
        // If the service is missing or not yet ready, nothing is synthesised and the listener gets
        // no callback, although a player may already have been started above.
        if (personService != null && isSpeechInit) {
            realSpeak(speechSynthesizerRequest, extraParameters);
        }
    }

    /**
     * Bridges service stream events onto the wrapper's current listener and player, reading the
     * shared fields at the moment each event arrives.
     */
    private class ReplicationSynthesisCallback implements SynthesisCallback {
        ReplicationSynthesisCallback() {
        }

        @Override
        public void onStart(Bundle params) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onStart");
        }

        /**
         * For example, with speak at t=0 and chunks arriving at 1500, 1800 and 3000 ms: the first
         * chunk triggers the first-chunk report (0 previous, 1500 > 1000), the second has a 300 ms
         * gap and sends nothing, and the third has a 1200 ms gap and sends the gap report.
         */
        @Override
        public void onAudioAvailable(Bundle params, String data) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onAudioAvailable: " + data.length());
            speakTimes++;
            long now = System.currentTimeMillis();
            if (lastEventTime == 0L && (now - startTime) > CLOUD_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                TtsDataReport.getInstance().setTtsInfo("audioTime", b_2.h(now - startTime, "", new StringBuilder()));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());

                LogUtil.warning(TAG, "parse one packet costs: " + (now - startTime));
            }
            if (lastEventTime != 0L && (now - lastEventTime) > CLOUD_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                TtsDataReport.getInstance().setTtsInfo("audioTime", b_2.h(now - startTime, "", new StringBuilder()));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());

                LogUtil.warning(TAG, "parse one packet costs: " + (now - lastEventTime));
            }
            // This must be updated after both checks so that the gap is measured from the previous
            // chunk.
            lastEventTime = now;

            // Chunks arrive as URL-safe Base64 text; input that is not valid Base64 makes the
            // decoder throw IllegalArgumentException.
            byte[] datas = Base64.getUrlDecoder().decode(data);
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onAudioAvailable: " + datas.length);


            // The player exists here only because speak creates it whenever auto-play is on.
            if (isAutoPlay) {
                audioPlayer.write(datas);
            }

            // Each decoded chunk also goes to the listener with code "0", whether or not auto-play
            // is on.
            SpeechSynthesizerResult ssr = new SpeechSynthesizerResult();
            ssr.setAudio(datas);
            ssr.setMessage("OK");
            ssr.setCode("0");
            ssr.setId(extraParameters.getString(UTTERANCE_ID, ""));

            if (speechListener != null) {
                speechListener.onEvent(ssr);
            }
        }

        /**
         * In auto-play mode, completion goes through the player: the end flag leads to onEnd,
         * which sends code "1". Without auto-play, the analytics are reported and code "3" is sent
         * directly here.
         */
        @Override
        public void onDone(Bundle params) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onDone");

            endTime = System.currentTimeMillis();

            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", b_2.h(endTime - startTime, "", new StringBuilder()));
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);

            // Reset so that the next synthesis's first chunk is measured as a first chunk.
            lastEventTime = 0;
            if (isAutoPlay) {
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                // 表示StreamSynthesis正常播报结束。
                LogUtil.info(TAG, "StreamSynthesis onDone");

                SpeechSynthesizerResult streamResult = new SpeechSynthesizerResult();
                streamResult.setCode("3");
                streamResult.setAudio(null);
                streamResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (speechListener != null) {
                    speechListener.onEvent(streamResult);
                }
            }
        }

        /**
         * Reports the failure, clears the analytics and sends the error, as JSON with the id when
         * the extras hold one. It then releases the player and destroys the engine, so init must
         * run again before speak synthesises anything.
         */
        @Override
        public void onError(Bundle params, int errorCode, String msg) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onError:" + errorCode + ", msg:" + msg);
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult speechSynthesizerResult = new SpeechSynthesizerResult();
                speechSynthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
                speechSynthesizerResult.setMessage("synthesis exception");
                if (speechListener != null) {
                    speechListener.onError(errorCode, new Gson().toJson(speechSynthesizerResult));
                }
            } else {
                if (speechListener != null) {
                    speechListener.onError(errorCode, "synthesis exception");
                }
            }
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            releaseTextToSpeech();
        }

    }
}
