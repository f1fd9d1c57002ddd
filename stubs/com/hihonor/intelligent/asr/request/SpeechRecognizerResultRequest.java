// Stand-in for the voice kit SDK (not served): asks for the result of a long recognition.
package com.hihonor.intelligent.asr.request;

public class SpeechRecognizerResultRequest {
    private String conversationId;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
