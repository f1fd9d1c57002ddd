// Stand-in for the voice kit SDK (not served): the settings of a recognition with voice detection.
package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechWithDetectRecognizerRequest extends CommonRequest {
}
