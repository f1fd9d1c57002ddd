// Stand-in for the voice kit SDK (not served): a question to the multimodal answer service.
package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class CommonQaRequest {
    private String businessTag;
    private CommonRequest body;

    public String getBusinessTag() {
        return businessTag;
    }

    public CommonRequest getBody() {
        return body;
    }
}
