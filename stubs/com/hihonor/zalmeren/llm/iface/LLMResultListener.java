// Stand-in for the AI plug-in engine LLM SDK (not served): hears the streamed result of a model inference.
package com.hihonor.zalmeren.llm.iface;

public interface LLMResultListener {
    void onResult(int code, String result);
}
