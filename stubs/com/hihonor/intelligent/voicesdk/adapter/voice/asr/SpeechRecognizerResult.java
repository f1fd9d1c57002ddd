// Stand-in for the voice kit SDK (not served): a result of on-device recognition.
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

public class SpeechRecognizerResult {
    private int errorCode;
    private String partialResult;
    private String finalResult;

    public int getErrorCode() {
        return errorCode;
    }

    public String getPartialResult() {
        return partialResult;
    }

    public String getFinalResult() {
        return finalResult;
    }
}
