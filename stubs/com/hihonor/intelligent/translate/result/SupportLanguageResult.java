// Stand-in for the voice kit SDK (not served): the languages a translation supports.
package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class SupportLanguageResult extends ExecuteResult {
}
