/*
 * Holds request type codes that the requests store in mRequestType and send in reports, plus API
 * paths appended to the host from querySubHostNameFromGrs.
 */
package com.hihonor.calendar.subscription.request;

class UrlConstants {
    static final int REQUEST_TYPE_SERVICE_LIST = 2;
    static final int REQUEST_TYPE_CONFIG = 3;
    /**
     * REQUEST_TYPE_DOWNLOAD turns off interface reporting in SubRequest.buildInterfaceBean.
     */
    static final int REQUEST_TYPE_DOWNLOAD = 4;
    static final int REQUEST_TYPE_CARD_DATA = 1;

    static final String SUB_REQUEST_SERVICE_LIST = "/calendar-sub-service/v1/service/service/query?";
    static final String SUB_REQUEST_CONFIG = "/calendar-sub-service/v1/service/appconfig/query?";
    static final String SUB_REQUEST_CARD_DATA = "/calendar-sub-service/v1/carddata/simple/querybyids?";

    private UrlConstants() {
    }
}
