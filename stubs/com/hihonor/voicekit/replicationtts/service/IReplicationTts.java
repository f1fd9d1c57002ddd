// Stand-in for the voice kit replication-TTS SDK (not served): the engine's binder interface; nothing here calls through it.
package com.hihonor.voicekit.replicationtts.service;

import android.os.IInterface;

public interface IReplicationTts extends IInterface {
}
