// Stand-in for the voice kit SDK (not served): a model inference request.
package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class InferRequest extends CommonRequest {
    private String businessTag;
    private long ts;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
