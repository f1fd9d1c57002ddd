// Stand-in for the voice kit SDK (not served): multimodal questions and answers.
package com.hihonor.intelligent.mmqa.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;

public interface MmqaAbility {
    int cancelRequest(String requestId);

    String commonQa(CommonQaRequest request, Bundle extraParams, EventListener<CommonQaResult> listener);

    String infer(InferRequest request, Bundle extraParams, EventListener<InferResult> listener);

    String upload(UploadRequest request, Bundle extraParams, EventListener<UploadResult> listener);
}
