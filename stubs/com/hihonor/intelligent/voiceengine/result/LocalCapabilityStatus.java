// Stand-in for the voice kit SDK (not served): whether on-device capabilities are supported.
package com.hihonor.intelligent.voiceengine.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class LocalCapabilityStatus extends ExecuteResult {
}
