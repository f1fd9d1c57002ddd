// Stand-in for the intelligence unified-access SDK (not served): the gateway address book. The device's route service is absent, so an address
// comes only from the system property "intelli_access_url.<gateway>"; without it the URL is empty and
// requests fail as with an unreachable server.
package com.hihonor.intellianalytics.unifiedaccess.url;

public final class AccessUrlManager {
    private static final AccessUrlManager INSTANCE = new AccessUrlManager();

    private int requestGateWay;

    private AccessUrlManager() {
    }

    public static AccessUrlManager getInstance() {
        return INSTANCE;
    }

    public void setRequestGateWay(int requestGateWay) {
        this.requestGateWay = requestGateWay;
    }

    public String getAccessUrl(String gateWay) {
        return System.getProperty("intelli_access_url." + gateWay, "");
    }

    /** The service area; unknown without the route service. */
    public String getArea() {
        return "";
    }
}
