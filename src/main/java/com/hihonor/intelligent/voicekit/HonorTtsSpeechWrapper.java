/*
 * Wraps an Android TextToSpeech engine behind the SpeechSynthesizer interface as one shared
 * instance, preferring one of two plugin engine packages. init builds the engine and attaches an
 * inner progress listener. speak stores the caller's listener and extras, may start an
 * HonorTtsPlayer, then hands the text to the engine with QUEUE_FLUSH. Audio chunks go either to
 * that player (auto play) or to the caller as events; the end is signalled by the player's end
 * flag or a code "3" event, and the player's onEnd callback sends code "1". Timing and result
 * fields collect in the shared TtsDataReport and are sent through HAReporter, and the engine
 * callbacks read whatever the latest speak stored.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PluginUtil;

import java.util.Locale;
import java.util.UUID;

public class HonorTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    private static final String HONOR_TTS_NEW_ENGINE = "com.hihonor.voiceengine";

    private static final String HONOR_TTS_ENGINE = "com.hihonor.zalmeren";

    private static final String TAG = "HonorTtsSpeechWrapper";

    private static final String UTTERANCE_ID = "utteranceId";

    /**
     * Stream type used when the speak extras give none, or give one that is not an integer.
     */
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * Milliseconds from speak to the first audio chunk beyond which a slow first packet result is
     * reported.
     */
    private static final long CLOUD_FIRST_EVENT_INTERVAL = 1500;

    /**
     * Milliseconds allowed between two audio chunks before a slow packet result is reported.
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000;

    private static final int MARK_NO_SPEAK = -1;

    private Context context;

    /**
     * Time of the previous audio chunk; zero means no chunk yet for the current utterance, which
     * selects the first-chunk check.
     */
    private long lastEventTime = 0;

    private int lastSpeakTime = 0;

    /**
     * Created by init and cleared by release; speak starts no synthesis while it is null.
     */
    private volatile TextToSpeech textToSpeech = null;

    /**
     * Extras of the latest speak; every result id comes from its utteranceId entry, or is empty
     * when that entry is absent, even if realSpeak made up a random id.
     */
    private Bundle extraParameters;
    /**
     * True unless the latest speak passed auto_play false; decides whether audio goes to the
     * player or to the listener.
     */
    private volatile boolean isAutoPlay = true;
    private HonorTtsPlayer audioPlayer;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * Set only when the engine reports SUCCESS and cleared by release; init reuses the engine only
     * while this is true.
     */
    private volatile boolean isSpeechInit = false;
    /**
     * Caller listener of the latest speak; onEnd clears it, so the end event is delivered once.
     */
    private EventListener<SpeechSynthesizerResult> speechListener;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Count of audio chunks since the instance was created; nothing in this class resets it
     * between utterances.
     */
    private int speakTimes = 0;
    /**
     * Sample rate the engine reports in onBeginSynthesis, 16000 until then.
     */
    private int compressRate = 16000;
    private String businessTag;
    /**
     * Id of the utterance last sent to the engine, compared in onStop to tell the current
     * utterance from one flushed by a newer speak.
     */
    private volatile String currentUtteranceId;

    /**
     * The holder class builds the instance on first call, and all callers share it.
     */
    public static HonorTtsSpeechWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps the request pitch in three ranges with integer arithmetic, so fractions truncate: 50
     * gives 2*50/100 = 1, 25 gives 0, 75 gives 1 + 150/100 = 2, 100 gives 1 + 300/100 = 4, and 250
     * gives 2.
     */
    private int getPitch(int pitch) {
        if (pitch > 0 && pitch <= 50) {
            return 2 * pitch / 100;
        } else if (pitch > 50 && pitch <= 100) {
            return 1 + 6 * (pitch - 50) / 100;
        } else {
            return pitch / 100;
        }
    }

    /**
     * Same shape as getPitch with a steeper upper range: 30 gives 60/100 = 0, 50 gives 1, 75 gives
     * 1 + 250/100 = 3, and 100 gives 1 + 500/100 = 6.
     */
    private int getSpeechRate(int speed) {
        if (speed > 0 && speed <= 50) {
            return 2 * speed / 100;
        } else if (speed > 50 && speed <= 100) {
            return 1 + 10 * (speed - 50) / 100;
        } else {
            return speed / 100;
        }
    }

    /**
     * For "3" returns 3; null returns STREAM_TYPE_TTS at once, and "music" returns it after
     * logging the parse failure.
     */
    private int getStreamType(String streamType) {
        if (streamType == null) {
            return STREAM_TYPE_TTS;
        }
        int type = STREAM_TYPE_TTS;
        try {
            type = Integer.parseInt(streamType);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + streamType);
        }
        return type;
    }

    /**
     * Marks the shared report with a failure result, sends it and clears it before notifying the
     * caller; with no listener it only logs and reports nothing.
     */
    private void onError(int code, String message) {
        if (speechListener != null) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();
            speechListener.onError(code, message);
        } else {
            LogUtil.error(TAG, "listen is null");
        }
    }

    /**
     * Builds the engine parameters and starts synthesis; QUEUE_FLUSH drops any utterance still
     * queued or playing in the engine.
     */
    private void realSpeak(SpeechSynthesizerRequest request, Bundle extraParam) {
        Bundle params = new Bundle();
        int personId = request.getPerson();
        params.putInt("speaker", personId);
        LogUtil.info(TAG, "speaker:" + personId);
        //重置音量为-1
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, -1);

        // Uses the caller's utteranceId when given, otherwise a random one.
        String utteranceId = extraParam.getString(UTTERANCE_ID, UUID.randomUUID().toString());
        LogUtil.debug(TAG, "set utteranceId:" + utteranceId);
        // Stored before speak, so onStop compares against this utterance rather than the previous
        // one.
        currentUtteranceId = utteranceId;
        String text = request.getText();
        int speechRate = getSpeechRate(request.getSpeed());
        int pitch = getPitch(request.getPitch());
        // Rate and pitch are engine-wide settings, so they are set on every call before speak.
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(speechRate);
            textToSpeech.setPitch(pitch);
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        } else {
            LogUtil.error(TAG, "textToSpeech is null when execute realSpeak");
        }
    }

    /**
     * Stops synthesis and releases the player but keeps the engine and listener, so a later speak
     * can reuse the engine.
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void delete(Bundle params, EventListener<ExecuteResult> listener) {

    }

    /**
     * With a live engine it reports SUCCESS at once and returns, without recording the usePersonal
     * flag; otherwise it checks the newer engine package first, then the older one, and a null
     * package makes TextToSpeech use the default engine.
     */
    @Override
    public void init(Bundle bundle, Context context, TextToSpeech.OnInitListener listener) {
        LogUtil.info(TAG, "init");
        this.context = context;
        if (isSpeechInit && textToSpeech != null) {
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
            return;
        }
        String enginePackageName = null;
        if (PluginUtil.checkPlugin(context, HONOR_TTS_NEW_ENGINE, "voice")) {
            enginePackageName = HONOR_TTS_NEW_ENGINE;
        } else if (PluginUtil.checkPlugin(context, HONOR_TTS_ENGINE, "voice")) {
            enginePackageName = HONOR_TTS_ENGINE;
        }
        LogUtil.info(TAG, "honorTts init enginePackageName:" + enginePackageName);
        // An earlier engine, even a failed one, is shut down before being replaced, so two engines
        // are not bound at once.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The init callback runs later; isSpeechInit stays false on failure, so the next init
        // builds a new engine.
        textToSpeech = new TextToSpeech(context, status -> {
            LogUtil.debug(TAG, "textToSpeech: status:" + status);
            if (listener != null) {
                listener.onInit(status);
            }
            if (status == TextToSpeech.SUCCESS) {
                isSpeechInit = true;
            }
        }, enginePackageName);
        textToSpeech.setOnUtteranceProgressListener(new HonorTtsListener());
        boolean usePersonal = bundle.getBoolean("usePersonal", false);
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", usePersonal ? "1" : "0");
    }

    /**
     * Packs usePersonal into a bundle for the main init.
     */
    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean usePersonal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("usePersonal", usePersonal);
        init(bundle, context, listener);
    }

    /**
     * Reports only the player's state, so without auto play, or before any speak, it returns false
     * even while the engine is synthesizing.
     */
    @Override
    public boolean isSpeaking() {
        if (audioPlayer != null && isAutoPlay) {
            boolean status = audioPlayer.isSpeaking();
            LogUtil.info(TAG, "isSpeaking, speak status:" + status);
            return status;
        } else {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }
    }

    /**
     * Player callback at the end of playback; sends the full report and a code "1" event, then
     * drops the listener so later engine events of this request reach no one.
     */
    @Override
    public void onEnd() {
        if (speechListener != null) {
            LogUtil.info(TAG, "HAReporter onEnd");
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
     * After release, speak fails with code 2 until init supplies a context again, and init builds
     * a fresh engine because isSpeechInit is false.
     */
    @Override
    public void release() {
        LogUtil.debug(TAG, "HonorTtsSpeechWrapper release");
        TtsDataReport.getInstance().clearTtsInfo();
        context = null;
        isSpeechInit = false;
        // Runs before shutdown, so the engine is stopped and the player released while the engine
        // still exists.
        cancel();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * The old player is released and the listener and extras replaced before the context check, so
     * even a failed call reports to the new listener.
     */
    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle extraParam, EventListener<SpeechSynthesizerResult> listener) {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        speechListener = listener;
        extraParameters = extraParam;
        businessTag = extraParam.getString("businessTag", "");
        if (context == null) {
            LogUtil.warning(TAG, "context is null");
            onError(2, "context is null");
            return;
        }
        startTime = System.currentTimeMillis();
        // Reset to zero so the first chunk of this request is measured against startTime.
        lastEventTime = 0;
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        // With auto play, each request gets a new player using the requested focus gain (transient
        // by default), the parsed stream type and a fixed 24000 Hz rate.
        isAutoPlay = extraParam.getBoolean("auto_play", true);
        if (isAutoPlay) {
            Bundle bundle = new Bundle();
            String streamType = extraParam.getString("stream_type");
            int stream = getStreamType(streamType);
            LogUtil.debug(TAG, "set stream type:" + stream);
            bundle.putInt("focus_gain", extraParam.getInt("focus_gain", AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
            bundle.putInt("stream_type", stream);
            bundle.putInt("sample_rate", 24000);
            audioPlayer = new HonorTtsPlayer(this);
            audioPlayer.play(bundle);
        }
        // Without an engine from init, nothing is synthesized.
        if (textToSpeech != null) {
            realSpeak(request, extraParam);
        }
    }

    private HonorTtsSpeechWrapper() {
    }

    private static class SingletonHolder {
        private static final HonorTtsSpeechWrapper INSTANCE = new HonorTtsSpeechWrapper();
    }

    /**
     * Engine progress callbacks; they read the fields set by the latest speak, not a copy kept per
     * request.
     */
    private class HonorTtsListener extends UtteranceProgressListener {

        /**
         * Example: with startTime 0, a first chunk at 1600 exceeds 1500 and reports 680000002; a
         * next chunk at 2800 is 1200 after 1600, over 1000, and reports 680000003; one at 3500
         * reports nothing.
         */
        @Override
        public void onAudioAvailable(String utteranceId, byte[] audio) {
            super.onAudioAvailable(utteranceId, audio);
            speakTimes++;
            long now = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            TtsDataReport.getInstance().setTtsInfo("audioTime", now - startTime + "");
            if (lastEventTime == 0 && now - startTime > CLOUD_FIRST_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d", now - startTime));
            }
            if (lastEventTime != 0 && now - lastEventTime > CLOUD_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d", now - lastEventTime));
            }
            lastEventTime = now;
            // Local copy, so onEnd clearing the field cannot change the listener between the null
            // check and the call.
            EventListener<SpeechSynthesizerResult> listener = speechListener;
            LogUtil.debug(TAG, "onAudioAvailable:" + utteranceId);
            // In auto play the bytes go to the player; otherwise each chunk becomes a code "0"
            // event carrying the audio.
            if (isAutoPlay) {
                audioPlayer.write(audio);
            } else {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setAudio(audio);
                result.setMessage("OK");
                result.setCode("0");
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));

                if (listener != null) {
                    listener.onEvent(result);
                }
            }

        }

        @Override
        public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            compressRate = sampleRateInHz;
            super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
            LogUtil.debug(TAG, "onBeginSynthesis:" + utteranceId + "sampleRateInHz:" + sampleRateInHz
                    + "audioFormat:" + audioFormat + "channelCount:" + channelCount);
        }

        /**
         * Records a success result and the total time from speak to completion.
         */
        @Override
        public void onDone(String utteranceId) {
            LogUtil.info(TAG, "HAReporter onDone");
            LogUtil.info(TAG, "onDone:" + utteranceId);
            TtsDataReport.getInstance().setTtsInfo("traceId", utteranceId);
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", (endTime - startTime) + "");
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            // Reset so the next utterance starts with the first-chunk check.
            lastEventTime = 0;
            // In auto play the end flag tells the player the stream is complete; otherwise the
            // caller gets a code "3" event with no audio.
            if (isAutoPlay) {
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                EventListener<SpeechSynthesizerResult> listener = speechListener;
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));

                if (listener != null) {
                    listener.onEvent(result);
                }
            }


        }

        /**
         * Deprecated single-argument form; it only logs, and error delivery happens in the
         * two-argument form.
         */
        @Override
        public void onError(String utteranceId) {
            LogUtil.debug(TAG, "onError:" + utteranceId);
        }

        @Override
        public void onStart(String utteranceId) {
            LogUtil.debug(TAG, "onStart:" + utteranceId);
        }

        @Override
        public void onStop(String s, boolean interrupted) {
            super.onStop(s, interrupted);
            LogUtil.debug(TAG, "onStop:" + s);
            // s is checked for null before equals is called on it.
            if (isAutoPlay && s != null && s.equals(currentUtteranceId)) {
                // A stopped current utterance also ends the player's stream; one flushed by a
                // newer speak must not end the newer player.
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            }
        }

        /**
         * Forwards the engine error code to the caller and releases the player.
         */
        @Override
        public void onError(String s, int errorCode) {
            super.onError(s, errorCode);
            LogUtil.debug(TAG, "onError:" + s + "errorCode:" + errorCode);
            EventListener<SpeechSynthesizerResult> listener = speechListener;
            if (listener != null) {
                listener.onError(errorCode, "synthesis exception");
            }
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        }
    }
}
