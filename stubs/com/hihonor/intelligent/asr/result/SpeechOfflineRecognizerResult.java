// Stand-in for the voice kit SDK (not served): the result of a long recognition.
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechOfflineRecognizerResult extends ExecuteResult {
}
