// Stand-in for the voice kit replication-TTS SDK (not served): the engine's stream synthesis client; see EngineAbsence.
package com.hihonor.voicekit.replicationtts.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.voicekit.replicationtts.interfaces.InitListener;
import com.hihonor.voicekit.replicationtts.interfaces.SynthesisCallback;

import java.util.Map;

public class ReplicationTtsServiceImpl {
    private final Context context;

    public ReplicationTtsServiceImpl(Context context) {
        this.context = context;
    }

    public void init(Map<String, String> params, InitListener listener) {
        listener.onError(EngineAbsence.ENGINE_UNAVAILABLE, EngineAbsence.MESSAGE);
    }

    public void startStreamSynthesis(Bundle params, SynthesisCallback callback) throws RemoteException {
        callback.onError(params, EngineAbsence.ENGINE_UNAVAILABLE, EngineAbsence.MESSAGE);
    }

    public void stopSynthesis(Bundle params, String packageName) throws RemoteException {
    }

    public void destroyEngine(Bundle params) throws RemoteException {
    }
}
