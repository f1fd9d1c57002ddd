// Stand-in for the voice kit SDK (not served): the connection state of the NLU service.
package com.hihonor.intelligent.voicesdk.adapter.nlu;

public interface NluServiceConnectCallback {
    void onServiceConnect(int code, String msg);

    void onServiceDisconnected();
}
