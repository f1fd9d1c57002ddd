// Stand-in for the voice kit SDK (not served): the text and voice settings of a synthesis.
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechSynthesizerRequest extends CommonRequest {
    private String text;
    private String language;
    private int person;
    private int speed;
    private int pitch;
    private int compressRate;
    private int bitDepth;

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }

    public int getPerson() {
        return person;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPitch() {
        return pitch;
    }

    public int getCompressRate() {
        return compressRate;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }
}
