// Stand-in for the voice kit SDK (not served): a recognizer engine that also detects the voice.
package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechWithDetectRecognizer extends BaseSpeechRecognizer {
    void start(SpeechWithDetectRecognizerRequest request, EventListener<SpeechWithDetectRecognizerResult> listener);

    void delete(String deviceId, EventListener<ExecuteResult> listener);
}
