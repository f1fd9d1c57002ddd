/*
 * Stand-in for the Lark (Feishu) single sign-on SDK's result callback.
 */
package com.ss.android.larksso;

public interface IGetDataCallback {
    void onSuccess(CallBackData data);

    void onError(CallBackData data);
}
