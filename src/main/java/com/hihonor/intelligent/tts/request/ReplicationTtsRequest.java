/*
 * Extends the general synthesis request with four cloned-voice fields, all plain strings with
 * matching getters and setters and no defaults, so each stays null until a setter is called.
 */
package com.hihonor.intelligent.tts.request;

/**
 * 克隆音合成请求类
 */
public class ReplicationTtsRequest extends SpeechSynthesizerRequest {

    /**
     * This field is a String rather than a boolean, so whatever text the caller sets is stored
     * without being parsed.
     */
    private String isPersonal;
    /**
     * 说话人
     */
    private String personCode;
    private String style;
    private String hostingMode;

    public String getHostingMode() {
        return hostingMode;
    }

    public String getIsPersonal() {
        return isPersonal;
    }

    public String getPersonCode() {
        return personCode;
    }

    public String getStyle() {
        return style;
    }

    public void setHostingMode(String hostingMode) {
        this.hostingMode = hostingMode;
    }

    public void setIsPersonal(String isPersonal) {
        this.isPersonal = isPersonal;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
