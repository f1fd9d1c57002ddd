// Stand-in for the voice kit SDK (not served): a text to translate.
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class TextTranslateRequest extends CommonRequest {
}
