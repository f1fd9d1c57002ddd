// Stand-in for the vendor framework's clip display data (ROM extension API, served by no
// registry).
package com.hihonor.android.interaction.model;

public class AppClipData {
    private WatchData watchData;

    public void setWatchData(WatchData watchData) {
        this.watchData = watchData;
    }

    public WatchData getWatchData() {
        return watchData;
    }
}
