/*
 * Binds an owner, a request and a payload to one of two actions. get treats owner as the search
 * client and runs a partial update, with payload as the String and request as the List, and
 * returns its result. onResult treats owner as the cloud replication TTS wrapper and passes the
 * rename request, the EventListener and the auth response to onRenameAuth. The fields are cast
 * differently for each action, so their types must match the action that is called.
 */
package com.hihonor.intelligent.voicekit;

import android.os.RemoteException;
import android.system.ErrnoException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.entity.RenameReplicationTtsRequest;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;

import java.util.List;

public final class RenameReplicationTtsAuthSupplier implements IntelliAccessAuthCallback, SupplierEx {
    public RenameReplicationTtsAuthSupplier(final Object o, final Object o2, final Object payload) {
        this.owner = o;
        this.request = o2;
        this.payload = payload;
    }
    @Override
    public Object get() throws RemoteException, ErrnoException {
        // Here payload must be a String and request a List; an instance built with a listener and
        // a rename request throws ClassCastException on this path.
        final String s = (String) this.payload;
        List list = (List) this.request;
        return SearchServiceClient.updatePartRemote((SearchServiceClient) this.owner, s, list);
    }
    @Override
    public void onResult(final IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // request must be a RenameReplicationTtsRequest and payload an EventListener for these
        // casts to pass.
        RenameReplicationTtsRequest request = (RenameReplicationTtsRequest) this.request;
        EventListener eventListener = (EventListener) this.payload;
        ReplicationTtsByCloudWrapper.onRenameAuth((ReplicationTtsByCloudWrapper) this.owner, request, eventListener, intelligentAccessAuthResp);
    }
    public final Object payload;
    public final Object request;
    public final Object owner;
}
