// Stand-in for the voice kit SDK (not served): one piece of synthesized audio.
package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechSynthesizerResult extends ExecuteResult {
    private byte[] audio;
    private String compressRate;

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public String getCompressRate() {
        return compressRate;
    }
}
