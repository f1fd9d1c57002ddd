// Stand-in for the voice kit SDK (not served): whether a cloud capability is available.
package com.hihonor.intelligent.voiceengine.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class CheckCapabilityStatusResult extends ExecuteResult {
}
