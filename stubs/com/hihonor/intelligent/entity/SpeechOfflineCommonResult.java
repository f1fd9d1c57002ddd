// Stand-in for the voice kit SDK (not served): the progress of a long recognition upload.
package com.hihonor.intelligent.entity;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineCommonResult extends ExecuteResult {
    private Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
