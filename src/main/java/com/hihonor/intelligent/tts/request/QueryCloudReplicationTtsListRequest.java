package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 查询云端音色列表请求类
 */
public class QueryCloudReplicationTtsListRequest extends CommonRequest {

    /**
     * QueryCloudReplicationTtsListRequest
     */
    public QueryCloudReplicationTtsListRequest() {
    }
}
