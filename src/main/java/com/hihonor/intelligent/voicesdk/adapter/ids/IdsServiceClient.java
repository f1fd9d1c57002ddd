/*
 * Routes IDS key-value, hot-word and dialog-history operations to one of two engine clients,
 * picked once in the constructor by a final flag. Only the client for the chosen engine is
 * created, and each method logs the call and then tests the flag to reach that client.
 * bindIdsService starts the chosen client, and the other methods return the delegate's string
 * result unchanged while declaring RemoteException for their callers.
 */
package com.hihonor.intelligent.voicesdk.adapter.ids;

import android.content.Context;
import android.os.RemoteException;

import logging.Logger;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

/**
 * IdsServiceClient.
 */
public class IdsServiceClient implements IdsInnerServiceInterface {
    private static final String TAG = "IdsServiceClient";

    /**
     * Fixed at construction; it decides which of the two client fields is non-null and is tested
     * again by every method.
     */
    private final boolean isVoiceEngineAvailable;

    private com.hihonor.zalmeren.ids.service.IdsServiceClient idsServiceClientInZalmeRen;
    private com.hihonor.voicekit.ids.service.IdsServiceClient idsServiceClientInVoiceEngine;

    public IdsServiceClient(Context context) {
        // Lets PluginUtils decide from the context whether IDS runs in the voice engine.
        this(context, PluginUtils.isSupportIdsInVoiceEngine(context));
    }

    /**
     * Passing the flag lets a caller choose the engine directly; the client for the other engine
     * is never created, so its field stays null.
     */
    public IdsServiceClient(Context context, boolean isVoiceEngineAvailable) {
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            idsServiceClientInVoiceEngine = new com.hihonor.voicekit.ids.service.IdsServiceClient(context);
        } else {
            idsServiceClientInZalmeRen = new com.hihonor.zalmeren.ids.service.IdsServiceClient(context);
        }
    }

    /**
     * The two engine clients name their start-up differently, initialize and init; this method
     * hides that difference from callers.
     */
    public void bindIdsService() {
        Logger.log(TAG, "init called");
        if (isVoiceEngineAvailable) {
            idsServiceClientInVoiceEngine.initialize();
        } else {
            idsServiceClientInZalmeRen.init();
        }
    }

    @Override
    public String delete(String key) throws RemoteException {
        Logger.log(TAG, "ids delete kv called");
        if (isVoiceEngineAvailable) {
            // Both engine clients name this operation deleteKv.
            return idsServiceClientInVoiceEngine.deleteKv(key);
        }
        return idsServiceClientInZalmeRen.deleteKv(key);
    }

    /**
     * Hot-word and dialog-history calls keep the same method name on both clients, so only the
     * target object differs.
     */
    @Override
    public String deleteHotWords(String key) throws RemoteException {
        Logger.log(TAG, "ids delete HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.deleteHotWords(key);
        }
        return idsServiceClientInZalmeRen.deleteHotWords(key);
    }

    @Override
    public String destroy() throws RemoteException {
        Logger.log(TAG, "ids  destroy called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.destroy();
        }
        return idsServiceClientInZalmeRen.destroy();
    }

    @Override
    public String query(String key) throws RemoteException {
        Logger.log(TAG, "ids query called");
        if (isVoiceEngineAvailable) {
            // The voice engine client names this queryKv while the other client names it query;
            // the result string is passed back as is.
            return idsServiceClientInVoiceEngine.queryKv(key);
        }
        return idsServiceClientInZalmeRen.query(key);
    }

    @Override
    public String queryDialogHistory(String key) throws RemoteException {
        Logger.log(TAG, "ids  queryDialogHistory called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryDialogHistory(key);
        }
        return idsServiceClientInZalmeRen.queryDialogHistory(key);
    }

    @Override
    public String queryHotWords(String key) throws RemoteException {
        Logger.log(TAG, "ids query HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryHotWords(key);
        }
        return idsServiceClientInZalmeRen.queryHotWords(key);
    }

    @Override
    public String syncGeneralDataFromCloud(String res) throws RemoteException {
        Logger.log(TAG, "ids  syncGeneralDataFromCloud called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.deleteKv(res);
        }
        return idsServiceClientInZalmeRen.deleteKv(res);
    }

    @Override
    public String update(String res) throws RemoteException {
        Logger.log(TAG, "ids update called");
        if (isVoiceEngineAvailable) {
            // Mapped to updateKv on the voice engine client and to update on the other client.
            return idsServiceClientInVoiceEngine.updateKv(res);
        }
        return idsServiceClientInZalmeRen.update(res);
    }

    @Override
    public String updateDialogHistory(String res) throws RemoteException {
        Logger.log(TAG, "ids  updateDialogHistory called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateDialogHistory(res);
        }
        return idsServiceClientInZalmeRen.updateDialogHistory(res);
    }

    @Override
    public String updateHotWords(String res) throws RemoteException {
        Logger.log(TAG, "ids update HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateHotWords(res);
        }
        return idsServiceClientInZalmeRen.updateHotWords(res);
    }
}
