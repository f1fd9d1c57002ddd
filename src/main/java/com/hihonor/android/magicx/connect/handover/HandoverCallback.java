/*
 * Callback for JSON data and integer state codes from handover.
 */
package com.hihonor.android.magicx.connect.handover;

public interface HandoverCallback {
    void onData(String jsonStr);

    void onStateChanged(int resultCode);
}
