package com.hihonor.android.magicx.connect.handover;

/**
 * A HandoverCallback whose handler names its methods a (payload) and b (state code).
 */
public interface c_2 extends HandoverCallback {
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
