// Stand-in for the voice kit SDK (not served): the result of the kit's init.
package com.hihonor.intelligent.callback;

public interface SdkInitCallBack {
    void result(int code, String message);
}
