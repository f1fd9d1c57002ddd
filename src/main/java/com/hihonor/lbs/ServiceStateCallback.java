/*
 * Receives connect and disconnect notices, which the geofence manager passes on.
 */
package com.hihonor.lbs;

public interface ServiceStateCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
