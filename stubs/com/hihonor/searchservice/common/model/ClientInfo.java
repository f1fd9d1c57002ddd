// Stand-in for the on-device search service SDK (not served): who is calling the search service.
package com.hihonor.searchservice.common.model;

public class ClientInfo {
    private final String deviceId;
    private final int userId;
    private final String packageName;
    private final String clientId;
    private final int clientVersion;
    private final boolean isSystem;

    public ClientInfo(String deviceId, int userId, String packageName, String clientId, int clientVersion,
            boolean isSystem) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.packageName = packageName;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.isSystem = isSystem;
    }
}
