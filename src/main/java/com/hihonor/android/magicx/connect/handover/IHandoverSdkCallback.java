package com.hihonor.android.magicx.connect.handover;

/**
 * A HandoverCallback whose handler names its methods onDataEvent and onStateChg.
 */
public interface IHandoverSdkCallback extends HandoverCallback {
    void onDataEvent(String jsonStr);

    void onStateChg(int resultCode);

    @Override
    default void onData(String jsonStr) {
        onDataEvent(jsonStr);
    }

    @Override
    default void onStateChanged(int resultCode) {
        onStateChg(resultCode);
    }
}
