// Stand-in for the on-device search service SDK (not served): told when the search service connects or drops.
package com.hihonor.searchservice.listener;

public interface OnConnectListener {
    void onConnect();

    void onDisconnect();
}
