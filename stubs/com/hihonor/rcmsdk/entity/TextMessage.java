// Stand-in for the risk-check SDK's text message entity (vendor SDK, served by no registry): the
// text a content check is asked about.
package com.hihonor.rcmsdk.entity;

public class TextMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
