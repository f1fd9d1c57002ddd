/*
 * Adds a list of ReplicationTtsInfo entries to the fields inherited from ExecuteResult; the setter
 * stores the given list reference as is, the getter returns it, and it is null until set.
 */
package com.hihonor.intelligent.entity;

import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.List;

public class QueryReplicationTtsListResponse extends ExecuteResult {
    private List<ReplicationTtsInfo> ReplicationTtsList;

    public List<ReplicationTtsInfo> getReplicationTtsList() {
        return this.ReplicationTtsList;
    }

    public void setReplicationTtsList(List<ReplicationTtsInfo> replicationTtsList) {
        this.ReplicationTtsList = replicationTtsList;
    }
}
