/*
 * Routes personal TTS calls to one of two engines, chosen once when the object is built:
 * PersonTtsEngine when PluginUtils reports the "personaltts" plugin in the voice engine, otherwise
 * PersonalTtsEngine. Each public method checks the same final flag and forwards its arguments to
 * whichever engine was created. It wraps the caller's InitListener or SynthesisCallback in the
 * engine's own listener type, so each event, with its error code and message, passes through
 * unchanged. Only one engine field is ever assigned, and the flag decides which one every method
 * may touch.
 */
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.zalmeren.personaltts.service.PersonalTtsEngine;
import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.personaltts.service.PersonTtsEngine;

import java.util.Map;

import app.speech.SpeechListener;
import app.speech.InitCallback;
import speech.ResultCallback;
import speech.SynthesisListener;

/**
 * Acts as a thin dispatcher: beyond the engine choice it holds no state and adds only logging
 * around each call.
 */
public class PersonServiceImpl implements PersonTtsService {
    private static final String TAG = "PersonServiceImpl";

    /**
     * Assigned only when the plugin check fails; it stays null otherwise, so it is used only in
     * the else branches.
     */
    private PersonalTtsEngine zalmeRenPersonService;

    /**
     * Assigned only when the plugin check passes; it stays null in the other case.
     */
    private PersonTtsEngine voiceEnginePersonService;

    /**
     * Final, so the engine choice cannot change after construction and each branch keeps pointing
     * at the field that was assigned.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * The plugin check runs once, here; if it returns true, the PersonTtsEngine is built and every
     * later call goes to it.
     */
    public PersonServiceImpl(Context context) {
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "personaltts");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new PersonTtsEngine(context);
        } else {
            zalmeRenPersonService = new PersonalTtsEngine(context);
        }
    }

    /**
     * Makes the same engine choice as the one-argument constructor, but passes capacityApiVersion
     * through to whichever engine is built.
     */
    public PersonServiceImpl(Context context, boolean capacityApiVersion) {
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "personaltts");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new PersonTtsEngine(context, capacityApiVersion);
        } else {
            zalmeRenPersonService = new PersonalTtsEngine(context, capacityApiVersion);
        }
    }

    /**
     * Forwards to the selected engine's destroy; no field is cleared, so any later call still
     * reaches the same engine object.
     */
    @Override
    public void destroyEngine() {
        LogUtil.info(TAG, "destroyEngine");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.destroy();
        } else {
            zalmeRenPersonService.destroy();
        }
    }

    /**
     * Adapts the engine's own result callback, ResultCallback on the voice engine path or
     * InitCallback on the other, to the caller's InitListener. The listener is dereferenced only
     * when the engine reports back, not when init is called.
     */
    @Override
    public void init(Map<String, String> hciParams, InitListener listener) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.init(hciParams, new ResultCallback() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    listener.onError(i, s);
                }
            });
        } else {
            zalmeRenPersonService.init(hciParams, new InitCallback() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    listener.onError(i, s);
                }
            });
        }
    }

    /**
     * On the voice engine path this calls startSynthesis; on the other it calls synthesizeText
     * with the same book id, task id and text. Both paths report through the four
     * SynthesisCallback events.
     */
    @Override
    public void startSynthesis(String bookId, String taskId, String text, SynthesisCallback callback) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.startSynthesis(bookId, taskId, text, new SynthesisListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        } else {
            // The listener methods are declared in a different order than in the branch above, but
            // each event still maps to the SynthesisCallback method of the same name.
            zalmeRenPersonService.synthesizeText(bookId, taskId, text, new SpeechListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        }
    }

    /**
     * Hands the Bundle to the engine as it is; what the Bundle must contain is left to the engine,
     * and the callbacks are relayed as in startSynthesis.
     */
    @Override
    public void loadCacheAudio(Bundle eventMessage, SynthesisCallback callback) {
        LogUtil.info(TAG, "loadCacheAudio");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.loadCacheAudio(eventMessage, new SynthesisListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        } else {
            zalmeRenPersonService.loadCacheAudio(eventMessage, new SpeechListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        }
    }

    /**
     * Bundle-driven synthesis maps to synthesize on the voice engine and to synthesizeBundle on
     * the other engine.
     */
    @Override
    public void startStreamSynthesis(Bundle eventMessage, SynthesisCallback callback) {
        LogUtil.info(TAG, "startStreamSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.synthesize(eventMessage, new SynthesisListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        } else {
            zalmeRenPersonService.synthesizeBundle(eventMessage, new SpeechListener() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onAudioAvailable(String audioPath) {
                    callback.onAudioAvailable(audioPath);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int i, String s) {
                    callback.onError(i, s);
                }
            });
        }
    }

    /**
     * Stopping is keyed by book id only, so the taskId given to startSynthesis plays no part here.
     */
    @Override
    public void stopSynthesis(String bookId) {
        LogUtil.info(TAG, "stopSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.stopSynthesis(bookId);
        } else {
            zalmeRenPersonService.stopSynthesis(bookId);
        }
    }
}
