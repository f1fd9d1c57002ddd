// Stand-in for the voice kit SDK (not served): a streamed answer.
package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class CommonQaResult extends ExecuteResult {
    private String result;
    private String requestId;

    public void setResult(String result) {
        this.result = result;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
