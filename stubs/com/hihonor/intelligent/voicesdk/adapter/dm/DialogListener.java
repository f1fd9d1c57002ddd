// Stand-in for the voice kit SDK (not served): the result of starting the dialog manager.
package com.hihonor.intelligent.voicesdk.adapter.dm;

public interface DialogListener {
    void onInited();

    void onError(int errorCode, String errorMessage);
}
