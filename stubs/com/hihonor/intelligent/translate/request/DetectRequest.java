// Stand-in for the voice kit SDK (not served): a text whose language is to be detected.
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class DetectRequest extends CommonRequest {
}
