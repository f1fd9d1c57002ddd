// Stand-in for the voice kit SDK (not served): a translated picture.
package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class PictureTranslateResult extends ExecuteResult {
}
