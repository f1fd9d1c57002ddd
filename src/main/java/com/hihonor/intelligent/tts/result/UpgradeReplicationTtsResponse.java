package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 升级克隆声的返回信息
 */
public class UpgradeReplicationTtsResponse extends ExecuteResult {
    /**
     * UpgradeReplicationTtsResponse
     */
    public UpgradeReplicationTtsResponse() {}
}
