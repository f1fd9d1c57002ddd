// Stand-in for the voice kit SDK (not served): the connection state of the NLU analyzer service.
package com.hihonor.intelligent.voicesdk.adapter.nluanalyzer;

public interface NluAnalyzerServiceConnectCallback {
    void onServiceConnect(int code, String msg);

    void onServiceDisconnected();
}
