// Stand-in for the voice kit replication-TTS SDK (not served): hears whether an engine call succeeded.
package com.hihonor.voicekit.replicationtts.interfaces;

public interface InitListener {
    void onSuccess();

    void onError(int code, String msg);
}
