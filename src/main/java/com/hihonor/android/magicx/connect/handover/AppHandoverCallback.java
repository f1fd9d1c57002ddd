package com.hihonor.android.magicx.connect.handover;

/**
 * HandOffManager's handoff callback: a receives payloads and b state codes (-1 marks local
 * failure, disconnection or unregistration). HandoverManager reports through HandoverCallback,
 * whose calls land here.
 */
public interface AppHandoverCallback extends HandoverCallback {
    void a(String jsonStr);

    void b(int resultCode);

    @Override
    default void onData(String jsonStr) {
        a(jsonStr);
    }

    @Override
    default void onStateChanged(int resultCode) {
        b(resultCode);
    }
}
