package com.hihonor.android.magicx.connect.handover;

import android.content.Context;

import org.json.JSONObject;

/**
 * The front end HandOffManager calls: a() returns the process-wide instance, b sends, c registers
 * and d unregisters. Each call is handed on to HandoverManager, so every caller shares its
 * delegate, bound service and registration count.
 */
public final class a_2 {
    private static volatile a_2 sInstance;
    private HandoverManager mManager = HandoverManager.getInstance();

    public enum a_3 {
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

    public static synchronized a_2 a() {
        synchronized (a_2.class) {
            if (sInstance == null) {
                sInstance = new a_2();
            }
            return sInstance;
        }
    }

    public final int b(Context context, JSONObject jsonObject) {
        return this.mManager.send(context, jsonObject);
    }

    public final int c(Context context, AppHandoverCallback appCallBack) {
        return this.mManager.register(context, appCallBack);
    }

    public final void d(Context context) {
        this.mManager.unregister(context);
    }
}
