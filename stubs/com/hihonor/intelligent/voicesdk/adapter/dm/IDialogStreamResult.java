// Stand-in for the voice kit SDK (not served): one streamed piece of a dialog answer.
package com.hihonor.intelligent.voicesdk.adapter.dm;

public class IDialogStreamResult {
    private String data;
    private String type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
