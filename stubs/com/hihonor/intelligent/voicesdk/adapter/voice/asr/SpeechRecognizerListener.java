// Stand-in for the voice kit SDK (not served): the events of on-device recognition.
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.os.Bundle;

public interface SpeechRecognizerListener {
    void onInited();

    void onStart();

    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onError(int code, String msg);

    void onSpeechEnd();

    void onSpeechEndWithParam(Bundle bundle);

    void onSpeechStart();

    void onRmsChanged(SpeechRecognizerResult result);
}
