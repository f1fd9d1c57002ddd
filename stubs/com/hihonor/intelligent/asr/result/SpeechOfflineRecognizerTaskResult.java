// Stand-in for the voice kit SDK (not served): the state of a long recognition task.
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineRecognizerTaskResult extends ExecuteResult {
    private String resultType;

    public String getResultType() {
        return resultType;
    }
}
