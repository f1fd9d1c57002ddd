// Stand-in for the voice kit replication-TTS SDK (not served): the engine's voice-model upgrade client; see EngineAbsence.
package com.hihonor.voicekit.replicationtts.service;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.voicekit.replicationtts.interfaces.InitListener;
import com.hihonor.voicekit.replicationtts.interfaces.ReplicationTtsByKitService;
import com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest;

import java.util.Map;

public class ReplicationTtsByKitServiceImpl implements ReplicationTtsByKitService {
    private final Context context;

    public ReplicationTtsByKitServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void checkUpgradeIsOrNot(Bundle extras, InitListener listener) {
        listener.onError(EngineAbsence.ENGINE_UNAVAILABLE, EngineAbsence.MESSAGE);
    }

    @Override
    public void init(Map<String, String> params, InitListener listener) {
        listener.onError(EngineAbsence.ENGINE_UNAVAILABLE, EngineAbsence.MESSAGE);
    }

    @Override
    public void upgradeReplicationTts(Bundle extras, UpgradeReplicationTtsRequest request, InitListener listener) {
        listener.onError(EngineAbsence.ENGINE_UNAVAILABLE, EngineAbsence.MESSAGE);
    }
}
