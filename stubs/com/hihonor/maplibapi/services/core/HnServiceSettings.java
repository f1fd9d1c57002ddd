// Stand-in for the map SDK's network settings (served by no registry): the protocol choice the app makes.
package com.hihonor.maplibapi.services.core;

public class HnServiceSettings {
    private static final int HTTPS = 2;

    private int mProtocol = HTTPS;

    public int getHTTPS() {
        return HTTPS;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }
}
