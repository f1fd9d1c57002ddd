package com.hihonor.android.magicx.connect.handover;

/**
 * Receives handoff payloads and state codes. -1 marks local failure, disconnection or
 * unregistration. HandoverManager reports through HandoverCallback, whose calls land here.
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
