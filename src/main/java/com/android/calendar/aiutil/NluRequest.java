package com.android.calendar.aiutil;

/**
 * The request sent to the NLU service as JSON: the text to analyse, when it was asked and, for
 * the screen scan, the kind of analysis.
 */
public class NluRequest {
    private String timestamp;

    private String text;

    private String type;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
