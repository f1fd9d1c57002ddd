/*
 * Singleton speech synthesizer that streams personalised TTS audio from a PersonServiceImpl,
 * optionally plays it through a HonorTtsPlayer, and forwards every chunk and completion to an
 * EventListener. init creates the service and sets isSpeechInit when its InitListener reports
 * success. speak stores the listener and extra parameters, starts a fresh player when auto_play is
 * true, then starts stream synthesis with the inner PersonSynthesisCallback. That callback decodes
 * URL-safe Base64 chunks, writes them to the player and emits code "0" events. On done it either
 * writes the end flag to the player (auto play) or emits code "3"; onEnd, the
 * HonorTtsPlayer.CallBack method, emits code "1" and drops the listener. The timing fields shared
 * by speak and the callback feed TtsDataReport and HAReporter latency reports.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;

import com.android.calendar.DrawerState;
import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.InitListener;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.PersonServiceImpl;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.SynthesisCallback;

import java.util.Base64;
import java.util.HashMap;
import java.util.UUID;

/**
 * Speech Synthesis tts wrapper
 */
public class PersonTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    /**
     * PersonTtsSpeechWrapper tag
     */
    private static final String TAG = "PersonTtsSpeechWrapper";
    /**
     * default sampleRate
     */
    private static final int SAMPLE_RATE_IN_HZ = 24 * 1000;
    /**
     * default tts stream type
     */
    private static final int STREAM_TYPE_TTS = 9;
    /**
     * The value stored under this key in extraParameters becomes the id of every result and error
     * payload for the current utterance.
     */
    private static final String UTTERANCE_ID = "utteranceId";
    /**
     * get focus gain
     */
    private static final String FOCUS_GAIN = "focus_gain";
    /**
     * get stream type
     */
    private static final String STREAM_TYPE = "stream_type";

    /**
     * This is the threshold in milliseconds for the latency reports: a first chunk arriving more
     * than 1000 ms after startTime, or a gap of more than 1000 ms between chunks.
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000;
    /**
     * extra parameters
     */
    private Bundle extraParameters = new Bundle();
    /**
     * is auto play
     */
    private volatile boolean isAutoPlay = true;
    /**
     * is init tts engine
     */
    private volatile boolean isSpeechInit = false;
    /**
     * personal tts service
     */
    private PersonServiceImpl personService = null;
    /**
     * SynthesisCallback
     */
    PersonSynthesisCallback personSynthesisCallback = null;
    /**
     * EventListener
     */
    private EventListener<SpeechSynthesizerResult> speechListener;
    /**
     * honor PlayerModel
     */
    private HonorTtsPlayer audioPlayer;
    /**
     * context
     */
    private Context context;
    /**
     * A value of 0 means no chunk has arrived yet in the current utterance; speak and onDone reset
     * it.
     */
    private long lastEventTime = 0;
    private int lastSpeakTime = 0;

    /**
     * startTime is set by speak and is the base for the first-chunk latency and audioTime. endTime
     * is set by onDone.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Cumulative count of audio chunks that is reported as speakTaskIndex; nothing in this class
     * resets it between utterances.
     */
    private int speakTimes = 0;

    /**
     * This keeps its previous value whenever a request reports a compress rate of 0.
     */
    private int compressRate = 16000;

    /**
     * private
     */
    private PersonTtsSpeechWrapper() {
        // The callback is created once here and reused for every utterance; realSpeak recreates it
        // only if it is null.
        personSynthesisCallback = new PersonSynthesisCallback();
    }

    /**
     * getInstance
     *
     * @return PersonTtsSpeechWrapper SpeechSynthesizer
     */
    public static PersonTtsSpeechWrapper getInstance() {
        // The holder class is initialised on the first call here, so the single instance is
        // created lazily under the JVM's class-initialisation locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * getStreamType
     *
     * @param typeStr type string
     * @return int
     */
    private int getStreamType(String typeStr) {
        // A missing or non-numeric value falls back to 9. For example, "3" gives 3 and "abc" gives
        // 9.
        if (typeStr == null) {
            return STREAM_TYPE_TTS;
        }

        int stream;
        try {
            stream = Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {
            stream = STREAM_TYPE_TTS;
            LogUtil.error(TAG, "covert int fail:" + typeStr);
        }
        return stream;
    }

    /**
     * The TTS report is sent and cleared even when no listener is registered. If extraParameters
     * carries an utterance id, the message is wrapped in JSON together with that id; otherwise the
     * raw message is passed on.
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
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(message);
            speechListener.onError(errorCode, new Gson().toJson(result));
        } else {
            speechListener.onError(errorCode, message);
        }
    }

    private void releaseTextToSpeech() {
        // The flag is cleared first so that speak rejects requests even if destroyEngine throws.
        // In that case personService keeps its reference.
        isSpeechInit = false;
        if (personService != null) {
            try {
                personService.destroyEngine();
                personService = null;
            } catch (RuntimeException e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }
        }
    }

    /**
     * delete tts
     *
     * @param bundle bundle
     * @param eventListener eventListener
     */
    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> eventListener) {
        // no need to implement
    }

    /**
     * init
     *
     * @param context context
     * @param listener listener
     * @param isPersonal is personal
     */
    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean isPersonal) {
        LogUtil.info(TAG, "init");
        this.context = context;
        // A repeated init with a ready engine reports SUCCESS immediately and builds no new
        // service, but it still replaces the stored context.
        if (isSpeechInit && personService != null) {
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
            return;
        }
        personService = new PersonServiceImpl(context);
        // The outcome reaches the listener through this InitListener, possibly after init returns.
        // The later "init successful" log only means the request was issued.
        personService.init(new HashMap<>(), new InitListener() {
            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "personService init success");
                isSpeechInit = true;
                if (listener != null) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.info(TAG, "personService init fail");
                if (listener != null) {
                    listener.onInit(TextToSpeech.ERROR);
                }
                isSpeechInit = false;
            }
        });
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isPersonal ? "1" : "0");
        LogUtil.info(TAG, "init successful");
    }

    @Override
    public boolean isSpeaking() {
        // With auto play off there is no playback, so this returns false even while synthesis is
        // streaming.
        if (audioPlayer != null && isAutoPlay) {
            boolean result = audioPlayer.isSpeaking();
            LogUtil.info(TAG, "isSpeaking, speak status" + result);
            return result;
        }
        LogUtil.debug(TAG, "audioPlayer is null, return false");
        return false;
    }

    /**
     * realSpeak
     *
     * @param request request
     * @param bundle extra parameters
     */
    private void realSpeak(SpeechSynthesizerRequest request, Bundle bundle) {
        LogUtil.info(TAG, "realSpeak");
        // This id is used only for logging; when the bundle has none, a random UUID is shown.
        String externId = bundle.getString(UTTERANCE_ID, UUID.randomUUID().toString());
        LogUtil.info(TAG, "set utteranceId:" + externId);

        String text = request.getText();

        if (personSynthesisCallback == null) {
            personSynthesisCallback = new PersonSynthesisCallback();
        }

        try {
            if (personService == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }
            bundle.putString("personCode", bundle.getString("personCode"));
            // The bundle is the same object stored as extraParameters, so the text and speed are
            // added to the caller's Bundle before it goes to the service.
            bundle.putString("text", text);
            bundle.putInt("speed", request.getSpeed());
            LogUtil.info(TAG, "speed:" + request.getSpeed());
            // Audio chunks, completion and errors for this request arrive in
            // PersonSynthesisCallback.
            personService.startStreamSynthesis(bundle, personSynthesisCallback);
        } catch (RuntimeException exception) {
            LogUtil.warning(TAG, "startSynthesis RemoteException");
            // The player is released only in auto-play mode, since only then did speak start one;
            // the failure is then reported with code 2.
            if (audioPlayer != null && isAutoPlay) {
                audioPlayer.release();
            }
            onError(2, "synthesis exception");
        }
    }

    /**
     * onEnd
     */
    @Override
    public void onEnd() {
        // Nulling the listener afterwards means only the first onEnd after a speak reaches the
        // caller; later calls do nothing until speak sets a new listener.
        if (speechListener != null) {
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            speechListener.onEvent(result);
            speechListener = null;
        }
    }

    /**
     * PersonSynthesisCallback
     */
    private class PersonSynthesisCallback implements SynthesisCallback {
        @Override
        public void onStart() {
            LogUtil.debug(TAG, "PersonSynthesis onStart");
        }

        @Override
        public void onAudioAvailable(String audio) {
            speakTimes += 1;

            long eventTime = System.currentTimeMillis();
            // Worked example: with startTime at 1000 and the first chunk at 2300, the delay of
            // 1300 is over 1000, so result 680000002 is reported.
            if (lastEventTime == 0 && (eventTime - startTime) > CLOUD_EVENT_INTERVAL) {
                // 首包时延过长，进行上报
                TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
                TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (eventTime - startTime));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());

                LogUtil.warning(TAG, "parse one packet costs: " + (eventTime - startTime));
            }

            // Worked example: with the previous chunk at 5000 and this one at 6200, the gap of
            // 1200 is reported as 680000003. audioTime is still measured from startTime.
            if (lastEventTime != 0 && (eventTime - lastEventTime) > CLOUD_EVENT_INTERVAL) {
                // 调用onAudioAvailable时延过长，进行上报
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
                TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (eventTime - startTime));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());

                LogUtil.warning(TAG, "parse one packet costs: " + (eventTime - lastEventTime));
            }

            lastEventTime = eventTime;

            // The URL-safe decoder expects '-' and '_'; input using the standard '+' or '/'
            // characters makes it throw IllegalArgumentException.
            byte[] accData = Base64.getUrlDecoder().decode(audio);
            LogUtil.debug(TAG, "PersonSynthesis onAudioAvailable: " + accData.length);
            // In auto-play mode speak has already created audioPlayer before synthesis started.
            if (isAutoPlay) {
                audioPlayer.write(accData);
            }
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setAudio(accData);
            result.setMessage("OK");
            result.setCode("0");
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (speechListener != null) {
                speechListener.onEvent(result);
            }
        }

        @Override
        public void onDone() {
            LogUtil.debug(TAG, "PersonSynthesis onDone");
            // The report fields are filled here but not sent; onEnd sends them once playback ends.
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (endTime - startTime));
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");

            // Resetting here makes the next utterance's first chunk be judged against startTime
            // again.
            lastEventTime = 0;
            if (isAutoPlay) {
                // The end flag tells the player that no more audio follows.
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                // Without playback, code "3" is the completion signal. The listener is kept,
                // unlike in onEnd.
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (speechListener != null) {
                    speechListener.onEvent(result);
                }
            }
        }

        @Override
        public void onError(int code, String error) {
            LogUtil.debug(TAG, "PersonSynthesis onError:" + code + ", msg:" + error);
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();

            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                result.setMessage("synthesis exception");
                if (speechListener != null) {
                    speechListener.onError(code, new Gson().toJson(result));
                }
            } else {
                if (speechListener != null) {
                    speechListener.onError(code, "synthesis exception");
                }
            }

            // On error both the player and the engine are torn down, so init must run again before
            // the next speak succeeds.
            if (audioPlayer != null) {
                audioPlayer.release();
            }

            releaseTextToSpeech();
        }
    }

    @Override
    public void speak(
            SpeechSynthesizerRequest request,
            Bundle extraParams,
            EventListener<SpeechSynthesizerResult> listener) {
        LogUtil.info(TAG, "speak");
        this.speechListener = listener;
        this.extraParameters = extraParams;

        if (context == null) {
            LogUtil.info(TAG, "context is null");
            onError(2, "context is null");
            return;
        }

        // A compress rate of 0 in the request keeps the previously stored value.
        if (request.getCompressRate() != 0) {
            compressRate = request.getCompressRate();
        }
        LogUtil.info(TAG, "speak start");

        startTime = System.currentTimeMillis();
        lastEventTime = 0;
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", request.getText().length() + "");
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());

        // Auto play defaults to true when the key is absent.
        isAutoPlay = extraParams.getBoolean("auto_play", true);
        if (isAutoPlay) {
            Bundle params = new Bundle();
            int streamType = getStreamType(extraParams.getString(STREAM_TYPE));
            LogUtil.info(TAG, "set stream type:" + streamType);
            // Focus gain defaults to 2, and the player is always set to 24000 Hz.
            params.putInt(FOCUS_GAIN, extraParams.getInt(FOCUS_GAIN, 2));
            params.putInt(STREAM_TYPE, streamType);
            params.putInt("sample_rate", SAMPLE_RATE_IN_HZ);
            // Any player left from an earlier utterance is released before it is replaced.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new HonorTtsPlayer(new DrawerState(this, 13));
            audioPlayer.play(params);
        }
        // The engine check comes after the player has started, so the newly started player must be
        // released here before the error is reported.
        if (personService == null || !isSpeechInit) {
            LogUtil.info(TAG, "tts engine not init");
            if (audioPlayer != null && isAutoPlay) {
                audioPlayer.release();
            }
            onError(2, "tts engine not init");
            return;
        }

        realSpeak(request, extraParams);
    }

    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (personService != null) {
            try {
                // The package name comes from VoiceKitContext, not from the context stored by
                // init, which release sets to null.
                personService.stopSynthesis(VoiceKitContext.getInstance().getContext().getPackageName());
            } catch (RuntimeException e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "release");
        TtsDataReport.getInstance().clearTtsInfo();
        // Clearing the context makes any speak after release fail with "context is null" until
        // init is called again.
        context = null;
        this.cancel();
        releaseTextToSpeech();
    }

    private static class SingletonHolder {
        private static final PersonTtsSpeechWrapper INSTANCE = new PersonTtsSpeechWrapper();
    }

    @Override
    public void init(Bundle bundle, Context context, TextToSpeech.OnInitListener listener) {
        // The bundle is ignored, and this path always records the TTS as non-personal.
        init(context, listener, false);
    }
}
