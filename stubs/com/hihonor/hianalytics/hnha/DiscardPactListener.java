// Stand-in for the analytics SDK (not served): the answer to an upload request.
package com.hihonor.hianalytics.hnha;

public class DiscardPactListener {
    public final int code;
    public final String content;

    public DiscardPactListener(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "(" + code + ")";
    }
}
