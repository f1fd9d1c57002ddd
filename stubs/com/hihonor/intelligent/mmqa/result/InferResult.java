// Stand-in for the voice kit SDK (not served): an inference answer.
package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class InferResult extends ExecuteResult {
    private String result;
    private String requestId;

    public void setResult(String result) {
        this.result = result;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
