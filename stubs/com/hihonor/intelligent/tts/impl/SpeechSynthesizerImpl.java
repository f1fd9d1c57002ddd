// Stand-in for the voice kit SDK (not served): cloud speech synthesis. The cloud service can't be had here, so every speak
// ends in the listener's onError with the kit's network code.
package com.hihonor.intelligent.tts.impl;

import android.os.Bundle;

import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

public class SpeechSynthesizerImpl implements SpeechSynthesizer {
    private static final int NET_ERROR = 1;

    private final RequestParams requestParams;

    public SpeechSynthesizerImpl(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle param, EventListener<SpeechSynthesizerResult> listener) {
        if (listener != null) {
            listener.onError(NET_ERROR, "speech synthesis service unreachable");
        }
    }

    @Override
    public void cancel() {
    }
}
