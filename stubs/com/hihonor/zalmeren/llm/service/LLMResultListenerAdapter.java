// Stand-in for the AI plug-in engine LLM SDK (not served): carries the engine's binder result callback to the client's
// listener.
package com.hihonor.zalmeren.llm.service;

import com.hihonor.zalmeren.llm.iface.LLMResultListener;

class LLMResultListenerAdapter extends ILLMResultListener.Stub {
    private final LLMResultListener listener;

    LLMResultListenerAdapter(LLMResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNativeCallBack(int code, String result) {
        if (listener != null) {
            listener.onResult(code, result);
        }
    }
}
