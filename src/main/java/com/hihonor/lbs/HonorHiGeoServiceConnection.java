package com.hihonor.lbs;

/**
 * HonorHiGeoServiceConnection.
 */
public interface HonorHiGeoServiceConnection {
    /**
     * onServiceConnected.
     */
    void onServiceConnected();

    /**
     * onServiceDisconnected.
     */
    void onServiceDisconnected();
}
