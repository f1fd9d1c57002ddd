// Stand-in for the voice kit SDK (not served): a recognizer engine for recorded audio.
package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechOfflineRecognizer extends BaseSpeechRecognizer {
    void start(SpeechRecognizerRequest request, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    void getLongAftResult(String conversationId, EventListener<SpeechOfflineRecognizerResult> listener);
}
