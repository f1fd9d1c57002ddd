// Stand-in for the voice kit SDK (not served): the result of starting personal speech synthesis.
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

public interface InitListener {
    void onSuccess();

    void onError(int code, String msg);
}
