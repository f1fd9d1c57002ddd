// Stand-in for the voice kit SDK (not served): a recognition result with the detected voice.
package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SpeechWithDetectRecognizerResult extends ExecuteResult {
}
