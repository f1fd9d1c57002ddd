// Stand-in for the voice kit SDK (not served): the kit's cloud speech synthesis; see CloudAbsence for
// how it answers.
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.AuthUtil;

public class SpeechSynthesizerWrapper implements SpeechSynthesizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechSynthesizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a synthesis once its auth is done. */
    public static void onSynthesizeAuth(SpeechSynthesizerWrapper wrapper, String text, EventListener listener,
            IntelligentAccessAuthResp resp) {
        CloudAbsence.report("speech synthesis", listener, resp);
    }

    @Override
    public void init(Bundle param, Context context, TextToSpeech.OnInitListener listener) {
        if (listener != null) {
            listener.onInit(TextToSpeech.SUCCESS);
        }
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean autoPlay) {
        init(null, context, listener);
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle param, EventListener<SpeechSynthesizerResult> listener) {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                resp -> onSynthesizeAuth(this, request == null ? null : request.getText(), listener, resp));
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }

    @Override
    public void delete(Bundle param, EventListener<ExecuteResult> listener) {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                resp -> CloudAbsence.report("speech synthesis", listener, resp));
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }
}
