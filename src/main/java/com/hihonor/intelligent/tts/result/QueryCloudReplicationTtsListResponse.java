/*
 * Wraps the cloud's list of cloned-voice entries in an ExecuteResult; the list stays null until
 * setResult is called, so readers must check for null.
 */
package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.ReplicationTtsInfo;

import java.util.List;

/**
 * 云端音色列表响应类
 */
public class QueryCloudReplicationTtsListResponse extends ExecuteResult {

    private List<ReplicationTtsInfo> result;

    public List<ReplicationTtsInfo> getResult() {
        return result;
    }

    public void setResult(List<ReplicationTtsInfo> result) {
        this.result = result;
    }
}
