/*
 * Process-wide singleton that hands send, register and unregister calls straight to the one
 * HandoverSdkDelegate it owns and returns the delegate's result codes unchanged. Callers get the
 * shared instance through getInstance, so every call shares the delegate's binding and
 * registration state.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.Context;

import org.json.JSONObject;

public final class HandoverManager {
    private static volatile HandoverManager sInstance;
    /**
     * One delegate per manager, so all users of the singleton share one service binding and one
     * app callback.
     */
    private HandoverSdkDelegate mDelegate = new HandoverSdkDelegate();

    public enum ContinuityMessageType {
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

    public static synchronized HandoverManager getInstance() {
        HandoverManager handoverManager;
        synchronized (HandoverManager.class) {
            if (sInstance == null) {
                sInstance = new HandoverManager();
            }
            handoverManager = sInstance;
        }
        return handoverManager;
    }

    public final int send(Context context, JSONObject jsonObject) {
        return this.mDelegate.handoverSend(context, jsonObject);
    }

    public final int register(Context context, HandoverCallback appCallBack) {
        return this.mDelegate.registerHandover(context, appCallBack);
    }

    public final void unregister(Context context) {
        this.mDelegate.unregisterHandover(context);
    }
}
