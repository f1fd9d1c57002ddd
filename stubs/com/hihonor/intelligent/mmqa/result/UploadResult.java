// Stand-in for the voice kit SDK (not served): an uploaded file's id.
package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class UploadResult extends ExecuteResult {
}
