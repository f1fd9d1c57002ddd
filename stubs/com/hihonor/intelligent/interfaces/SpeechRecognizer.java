// Stand-in for the voice kit SDK (not served): the kit's speech recognition.
package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;

public interface SpeechRecognizer {
    void start(SpeechRecognizerRequest request, Bundle extra, EventListener<SpeechRecognizerResult> listener);

    void update(SpeechRecognizerRequest request);

    boolean isRunning();

    void write(byte[] audioData);

    void stop();

    void cancel();

    void delete(Bundle params, EventListener<ExecuteResult> listener);

    void close();
}
