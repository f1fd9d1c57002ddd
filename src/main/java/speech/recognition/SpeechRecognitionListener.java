/*
 * Callback interface for a speech recognizer, covering start, initialisation, speech start and
 * end, errors with code and message, and final, partial and level results.
 */
package speech.recognition;

import com.hihonor.zalmeren.voice.remote.asr.SpeechRecognizerResult;

public interface SpeechRecognitionListener {

    void onStart();

    void onInited();

    void onSpeechStart();

    void onError(int errorCode, String errorMsg);

    void onResult(SpeechRecognizerResult result);

    void onPartialResult(SpeechRecognizerResult result);

    void onRmsChanged(SpeechRecognizerResult result);

    void onSpeechEnd();
}
