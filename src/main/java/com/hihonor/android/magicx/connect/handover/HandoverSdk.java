package com.hihonor.android.magicx.connect.handover;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Every caller shares one delegate, and with it the bound service and the
 * registration count.
 */
public final class HandoverSdk {
    private static volatile HandoverSdk sInstance;
    private HandoverSdkDelegate mDelegate = new HandoverSdkDelegate();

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
        return this.mDelegate.handoverSend(context, jsonObject);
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
        return this.mDelegate.handoverSend(context, jsonObject);
    }

    public final int registerHandover(Context context, HandoverCallback appCallBack) {
        return this.mDelegate.registerHandover(context, appCallBack);
    }

    public final void unregisterHandover(Context context) {
        this.mDelegate.unregisterHandover(context);
    }
}
