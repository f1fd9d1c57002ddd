// Stand-in for the voice kit SDK (not served): the settings of a speech recognition.
package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechRecognizerRequest extends CommonRequest {
    private AudioFormatBean audioFormat;
    private String language;
    private boolean allowSaveData;
    private boolean openCts;
    private boolean openParagraph;
    private boolean openSmooth;
    private boolean openWordOffset;
    private String reqType;
    private String speechDuration;
    private String businessId;
    private boolean closePostProcess;
    private int vadFront;
    private String engineType;
    private String audioLink;
    private String updateType;
    private int translateMode;
    private String localLanguage;
    private String remoteLanguage;
    private boolean nearEnd;

    public AudioFormatBean getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAllowSaveData(boolean allowSaveData) {
        this.allowSaveData = allowSaveData;
    }

    public void setOpenCts(boolean openCts) {
        this.openCts = openCts;
    }

    public void setOpenParagraph(boolean openParagraph) {
        this.openParagraph = openParagraph;
    }

    public void setOpenSmooth(boolean openSmooth) {
        this.openSmooth = openSmooth;
    }

    public void setOpenWordOffset(boolean openWordOffset) {
        this.openWordOffset = openWordOffset;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getSpeechDuration() {
        return speechDuration;
    }

    public String getBusinessId() {
        return businessId;
    }

    public boolean isClosePostProcess() {
        return closePostProcess;
    }

    public int getVadFront() {
        return vadFront;
    }

    public String getEngineType() {
        return engineType;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public String getUpdateType() {
        return updateType;
    }

    public int getTranslateMode() {
        return translateMode;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public String getRemoteLanguage() {
        return remoteLanguage;
    }

    public boolean isNearEnd() {
        return nearEnd;
    }

    public static class AudioFormatBean {
        private int bitRate;
        private int channel;
        private String compress;
        private int sampleRate;
        private String format;
        private int audioLength;

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setAudioLength(int audioLength) {
            this.audioLength = audioLength;
        }
    }
}
