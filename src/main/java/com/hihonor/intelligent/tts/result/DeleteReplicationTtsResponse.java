package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * 云端删除说话人返回响应类
 */
public class DeleteReplicationTtsResponse extends ExecuteResult {
    /**
     * constructor
     */
    public DeleteReplicationTtsResponse() {}
}
