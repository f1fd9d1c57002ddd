/*
 * Represents one caller's use of the shared vision service connection. It forwards connect and
 * disconnect to the VisionManagerPlugin singleton and holds the listener that the plugin notifies.
 * disconnect does nothing until a connect has reported success.
 */
package com.hihonor.zalmeren.vision.internal;

import android.content.Context;

import com.hihonor.zalmeren.vision.common.EngineListener;

import engine.log.EngineLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

public final class VisionManagerClient {
    /**
     * Interface representing a callback at the Client side.
     */
    private EngineListener callback;
    /**
     * the connected status on client
     */
    private boolean connected;
    public final boolean connect(Context context,EngineListener callback) {

        if (context == null) {
            EngineLog.logError("VisionManagerClient", "context and serviceConnectCallback should not be null.");
            return false;
        }

        // The listener is stored before connecting so the plugin can call it from connectInternal.
        // A null listener is allowed; the plugin skips it.
        this.callback = callback;
        try {
            // True when a bind was started or the client joined an existing or pending connection.
            // False after the 5-second wait times out or the bind fails.
            connected = VisionManagerPlugin.getInstance().connectService(context, this);
        } catch (ExecutionException | InterruptedException | RejectedExecutionException e) {
            EngineLog.logError("VisionManagerClient", "thread exception: " + e.getMessage());
            connected = false;
        }
        return connected;
    }

    /**
     * Disconnects the from vision service as soon as possible and release resource.
     */
    public final void disconnect() {
        if (!connected) {
            EngineLog.logWarn("VisionManagerClient", "vision service is already destroyed.");
            return;
        }

        try {
            VisionManagerPlugin.getInstance().disconnectService(this);
            connected = false;
        } catch (RejectedExecutionException e) {
            // On rejection the flag stays true, so a later disconnect call can try again.
            connected = true;
            EngineLog.logError("VisionManagerClient", "thread RejectedExecutionException: " + e.getMessage());
        }
    }

    public final EngineListener getCallback() {
        return callback;
    }

}
