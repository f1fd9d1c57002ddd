package com.hihonor.android.magicx.connect.handover;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The front end the handoff managers call: one process-wide instance that hands each call on to
 * HandoverManager, so every caller shares its delegate, bound service and registration count.
 */
public final class HandoverSdk {
    private static volatile HandoverSdk sInstance;
    private HandoverManager mManager = HandoverManager.getInstance();

    public enum MsgType {
        CONTINUITY_BROADCAST,
        CONTINUITY_REQUEST,
        CONTINUITY_MSG,
        CONTINUITY_FILE,
        CONTINUITY_SEND_FILE_RESULT,
        NORMAL_MSG,
        CONTINUITY_STOP_BROADCAST,
        CONTINUITY_RESULT_FEEDBACK,
        CONTINUITY_FAILED,
        CONTINUITY_DEVICE_EVENT
    }

    /**
     * Creates the instance lazily under the class lock. Every later call returns the same object.
     */
    public static synchronized HandoverSdk getInstance() {
        HandoverSdk handoverManager;
        synchronized (HandoverSdk.class) {
            if (sInstance == null) {
                sInstance = new HandoverSdk();
            }
            handoverManager = sInstance;
        }
        return handoverManager;
    }

    public final int handoverSend(Context context, JSONObject jsonObject) {
        return this.mManager.send(context, jsonObject);
    }

    /**
     * Sends a file: the service takes text payloads only, so the file's uri goes in the payload.
     */
    public final int handoverSend(Context context, JSONObject jsonObject, Uri uri) {
        if (jsonObject == null || uri == null) {
            return -1;
        }
        try {
            jsonObject.put("uri", uri.toString());
        } catch (JSONException e) {
            return -1;
        }
        return this.mManager.send(context, jsonObject);
    }

    public final int registerHandover(Context context, HandoverCallback appCallBack) {
        return this.mManager.register(context, appCallBack);
    }

    public final void unregisterHandover(Context context) {
        this.mManager.unregister(context);
    }
}
