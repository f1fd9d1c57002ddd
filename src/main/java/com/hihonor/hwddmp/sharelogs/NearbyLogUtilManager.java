/*
 * Binds to the log-sharing service in the package named by NearbyBindUtils and exposes its
 * getLogUris call to local code. bindService registers one ServiceConnection whose callbacks set
 * or clear the service proxy and forward each event to the caller's BindCallback. getLogUris works
 * only after onServiceConnected has set that proxy. The isBound flag, guarded by
 * synchronized(this), makes a repeated bind or unbind return false until the opposite call is
 * made, so calls must alternate bind, then unbind.
 */
package com.hihonor.hwddmp.sharelogs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

/**
 * NearbyLogUtilManager is the tool class for interacting with NearbyLogService
 */
public class NearbyLogUtilManager {
    /**
     * Log Prefix.
     */
    public static final String TAG = "[MagicLink][Common][Log][NearbyLogUtilManager]";

    private final Context context;
    /**
     * Set on connect and cleared on disconnect by the connection callbacks; getLogUris reads it
     * without the lock.
     */
    private INearbyLogService nearbyLogService;
    private BindCallback bindCallback;
    /**
     * True from an accepted bindService until the next unbindService; a service disconnect does
     * not change it.
     */
    private boolean isBound;
    private final ServiceConnection serviceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    nearbyLogService = INearbyLogService.Stub.asInterface(service);
                    if (bindCallback != null) {
                        bindCallback.onServiceConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    nearbyLogService = null;
                    if (bindCallback != null) {
                        bindCallback.onServiceDisconnected();
                    }
                }
            };

    public NearbyLogUtilManager(Context context) {
        this.context = context;
    }

    /**
     * Service binding.
     *
     * @param bindCallback Service binding callback.
     * @return Service binding result.
     */
    public boolean bindService(BindCallback bindCallback) {
        synchronized (this) {
            // A repeated bind returns false and leaves the earlier callback in place.
            if (isBound) {
                return false;
            }
            this.bindCallback = bindCallback;
            Intent serviceIntent = new Intent("com.hihonor.hwddmp.sharelogs.NearbyLogService");
            serviceIntent.setPackage(NearbyBindUtils.getPackageName(context));
            serviceIntent.setClassName(
                    NearbyBindUtils.getPackageName(context),
                    "com.hihonor.hwddmp.sharelogs.NearbyLogService");

            // Binding is asynchronous: true only means the request was accepted, and the proxy
            // arrives later in onServiceConnected.
            isBound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isBound) {
                // On a refused bind the connection is still released; isBound stays false, so a
                // later bindService can retry.
                context.unbindService(serviceConnection);
            }
            return isBound;
        }
    }

    /**
     * Service unbinding.
     *
     * @return Service unbinding result.
     */
    public boolean unbindService() {
        synchronized (this) {
            if (!isBound) {
                return false;
            }
            isBound = false;
            context.unbindService(serviceConnection);
        }
        return true;
    }

    /**
     * Get log uri list.
     *
     * @return Log uri list.
     */
    public String[] getLogUris() {
        // Local copy, the field may be cleared on disconnect meanwhile
        INearbyLogService service = nearbyLogService;
        if (service == null) {
            LogUtil.e(TAG, "NearbyLogService is not connected");
            // Returns null both when not connected and when the remote call fails, so callers
            // cannot tell the two apart.
            return null;
        }

        try {
            return service.getLogUris();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bind callback interface.
     */
    public interface BindCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
