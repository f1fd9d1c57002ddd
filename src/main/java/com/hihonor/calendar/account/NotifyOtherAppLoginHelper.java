package com.hihonor.calendar.account;

import android.content.Context;

import com.hihonor.brain.BrainClient;

/**
 * brain helper
 */
public class NotifyOtherAppLoginHelper {

    /**
     * Lazily created and shared. It keeps only the application context, so no activity is
     * retained.
     */
    private static NotifyOtherAppLoginHelper instance;
    private final Context appContext;

    private NotifyOtherAppLoginHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * getInstance
     *
     * @param context context
     * @return helper
     */
    public static synchronized NotifyOtherAppLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyOtherAppLoginHelper(context);
        }
        return instance;
    }

    /**
     * Connects to the brain service and executes the given trigger once connected.
     *
     * @param trigger action
     */
    public final void notifyLogin(String trigger) {
        // A new client is made for each call. Connecting is asynchronous, and the trigger runs in
        // BrainConnectListener once connected.
        BrainClient client = new BrainClient(appContext);
        client.connect(new BrainConnectListener(client, trigger));
    }
}
