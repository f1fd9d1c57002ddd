package com.hihonor.lbs;

/**
 * HonorHiGeoServiceConnection.
 */
public interface HonorHiGeoServiceConnection extends ServiceStateCallback {
    /**
     * onServiceConnected.
     */
    void onServiceConnected();

    /**
     * onServiceDisconnected.
     */
    void onServiceDisconnected();
}
