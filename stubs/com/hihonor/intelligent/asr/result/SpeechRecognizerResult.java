// Stand-in for the voice kit SDK (not served): a partial or final recognition result.
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechRecognizerResult extends ExecuteResult {
    private String resultType;
    private String text;
    private long duration;
    private String lid;
    private long offset;

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
