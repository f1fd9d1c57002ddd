/*
 * Holds shared constants for the kit: three distinct connection status values, a service timeout,
 * package, permission and action names, and the GLOBAL_SEARCH key that GlobalSearchResponse reads
 * aggregation buckets from.
 */
package com.hihonor.searchservice.common.config;

public interface Constant {
    int KIT_STATUS_CONNECTED = 1;
    int KIT_STATUS_DISCONNECT = 2;
    int KIT_STATUS_CONNECTING = 3;
    long BINSERVICE_TIMEOUT = 5000L;

    String KIT_REMOTE_PACKAGE = "";
    String KIT_REMOTE_PATH = "";
    String SEARCH_PACKAGE_NAME = "com.hihonor.search";
    String MSC_CONFIG = "msc.config.globalSearch";
    // 全局搜索跨进程数据请求权限
    String CUSTOM_PERMISSION = "com.hihonor.searchservice.linksearch.SEARCH_REMOTE_DATA";
    String SEARCH_SERVICE_ACTION = "com.hihonor.nb.searchmanager.service.SearchService.START_APP";

    String GLOBAL_SEARCH = "global_search";
}
