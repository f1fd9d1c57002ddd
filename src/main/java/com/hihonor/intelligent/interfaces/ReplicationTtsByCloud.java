package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.entity.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListResponse;
import com.hihonor.intelligent.entity.RenameReplicationTtsRequest;
import com.hihonor.intelligent.entity.UpgradeReplicationTtsRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.UpgradeReplicationTtsResponse;

/**
 * 克隆音管理
 */
public interface ReplicationTtsByCloud {

    /**
     * 查询克隆音列表
     */
    void queryReplicationTtsList(QueryReplicationTtsListRequest request, Bundle param,
                                 EventListener<QueryReplicationTtsListResponse> eventListener);

    /**
     * 升级克隆音到高级版
     */
    void upgradeReplicationTts(UpgradeReplicationTtsRequest request, Bundle param,
                               EventListener<UpgradeReplicationTtsResponse> eventListener);

    /**
     * 克隆音重命名
     */
    void renameReplicationTts(RenameReplicationTtsRequest request, Bundle param,
                              EventListener<RenameReplicationTtsResponse> eventListener);

    /**
     * 克隆音删除
     */
    void deleteReplicationTts(DeleteReplicationTtsRequest request, Bundle param,
                              EventListener<DeleteReplicationTtsResponse> eventListener);
}
