package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 修改名称请求的返回信息
 */
public class RenameReplicationTtsResponse extends ExecuteResult {
    /**
     * RenameReplicationTtsResponse
     */
    public RenameReplicationTtsResponse() {}
}
