/*
 * Binds an owner and two values to one of two actions. accept receives an ISearchResultCallback,
 * treats owner as the search client and updates part of an index with a file, passing request as
 * the String and listener as the List. onResult treats owner as the cloud replication TTS wrapper
 * and forwards the delete request, the EventListener and the auth response to onDeleteAuth. Each
 * field's cast depends on the action, so the constructor arguments must suit the one that will be
 * called.
 */
package com.hihonor.intelligent.voicekit;

import android.os.RemoteException;
import android.system.ErrnoException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.entity.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.io.IOException;
import java.util.List;

public final class ReplicationTtsAuthCallback implements IntelliAccessAuthCallback, ConsumerEx {
    public ReplicationTtsAuthCallback(final Object o, final Object o2, final Object listener) {
        this.owner = o;
        this.request = o2;
        this.listener = listener;
    }
    @Override
    public void accept(final Object o) throws RemoteException, ErrnoException, IOException {
        final ISearchResultCallback searchResultCallback = (ISearchResultCallback) o;
        String s = (String) this.request;
        // On this path listener must hold a List; only onResult reads that field as an
        // EventListener.
        List list = (List) this.listener;
        SearchServiceClient.updatePartWithFile((SearchServiceClient) this.owner, s, list, searchResultCallback);
    }
    @Override
    public void onResult(final IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // request must be a DeleteReplicationTtsRequest here, while accept reads the same field as
        // a String.
        DeleteReplicationTtsRequest deleteReplicationTtsRequest = (DeleteReplicationTtsRequest) this.request;
        EventListener eventListener = (EventListener) this.listener;
        ReplicationTtsByCloudWrapper.onDeleteAuth((ReplicationTtsByCloudWrapper) this.owner, deleteReplicationTtsRequest, eventListener, intelligentAccessAuthResp);
    }
    public final Object listener;
    public final Object owner;
    public final Object request;
}
