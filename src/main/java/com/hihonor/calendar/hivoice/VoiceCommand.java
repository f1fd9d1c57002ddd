/*
 * Holds one voice command as a plain bean: an id, text, title, url, reply and type strings plus an
 * enabled flag, all filled through setters and read back through getters.
 */
package com.hihonor.calendar.hivoice;

public final class VoiceCommand {
    private String voiceId;
    private String text;
    private String title;
    private String url;
    private String reply;
    private String type;
    private boolean enabled;

    VoiceCommand() {
        // New commands start enabled; every string field stays null until its setter is called.
        enabled = true;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Boolean getEnabled() {
        // Autoboxes the primitive field, so this never returns null.
        return this.enabled;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getVoiceId() {
        return this.voiceId;
    }

    public final String getReply() {
        return this.reply;
    }

    public final String getType() {
        return this.type;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public final void setReply(String reply) {
        this.reply = reply;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
