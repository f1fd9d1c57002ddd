// Stand-in for the voice kit replication-TTS SDK (not served): the on-device engine's voice-model upgrade operations.
package com.hihonor.voicekit.replicationtts.interfaces;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest;

import java.util.Map;

public interface ReplicationTtsByKitService {
    void checkUpgradeIsOrNot(Bundle extras, InitListener listener) throws RemoteException;

    void init(Map<String, String> params, InitListener listener);

    void upgradeReplicationTts(Bundle extras, UpgradeReplicationTtsRequest request, InitListener listener)
            throws RemoteException;
}
