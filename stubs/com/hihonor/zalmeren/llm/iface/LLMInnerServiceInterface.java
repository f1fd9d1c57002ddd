// Stand-in for the AI plug-in engine LLM SDK (not served): the model operations an LLM client offers.
package com.hihonor.zalmeren.llm.iface;

import android.os.RemoteException;

import java.util.Map;

public interface LLMInnerServiceInterface {
    int loadBigModel() throws RemoteException;

    int unloadBigModel() throws RemoteException;

    String infer(String prompt, LLMResultListener listener);

    String stopByTask(String taskGroup, String taskId) throws RemoteException;

    String loadBigModelByTask(Map<String, Object> metaInfo);

    String unloadBigModelByTask(Map<String, Object> metaInfo);

    String inferByTask(String data, LLMResultListener listener, Map<String, Object> metaInfo);

    String applyModelMemory(Map<String, Object> metaInfo);
}
