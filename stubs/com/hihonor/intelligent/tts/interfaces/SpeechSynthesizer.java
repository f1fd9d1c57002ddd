// Stand-in for the voice kit SDK (not served): a cloud synthesis engine.
package com.hihonor.intelligent.tts.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

public interface SpeechSynthesizer {
    void speak(SpeechSynthesizerRequest request, Bundle param, EventListener<SpeechSynthesizerResult> listener);

    void cancel();
}
