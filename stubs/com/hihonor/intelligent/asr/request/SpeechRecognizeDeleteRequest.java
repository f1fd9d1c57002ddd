// Stand-in for the voice kit SDK (not served): the body of a request to delete stored recognition data.
package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechRecognizeDeleteRequest extends CommonRequest {
}
