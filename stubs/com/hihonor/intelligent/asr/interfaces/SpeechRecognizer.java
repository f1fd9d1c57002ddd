// Stand-in for the voice kit SDK (not served): a streaming recognizer engine.
package com.hihonor.intelligent.asr.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechRecognizer extends BaseSpeechRecognizer {
    void start(SpeechRecognizerRequest request, EventListener<SpeechRecognizerResult> listener);

    void delete(String deviceId, EventListener<ExecuteResult> listener);

    void update(Bundle bundle);

    void cancel();
}
