/*
 * Binds this app to a service in another package and, once connected, forwards requests to bind or
 * unbind further remote services through it. bindSpeService starts the asynchronous bind; the
 * shared connection object stores the ISpeService proxy when the platform reports the connection
 * and clears it on disconnect, telling the optional listener each time. The forwarding methods
 * read that field and do nothing until a connection exists, so callers should wait for
 * onServiceConnected.
 */
package com.hihonor.hwddmp.sdk.spe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.service.IBinderCallback;
import com.hihonor.hwddmp.service.ISpeService;

public class SpeManager {
    private static final String PACKAGE_NAME = "com.hihonor.nearby";
    private static final String SERVICE_NAME = "com.hihonor.hwddmp.service.ServiceProcessEngineService";
    /**
     * This one connection instance is passed to both bindService and unbindService; the platform
     * matches the unbind by this object.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            SpeManager.this.speService = ISpeService.Stub.asInterface(service);
            if (SpeManager.this.connectionListener != null) {
                SpeManager.this.connectionListener.onServiceConnected();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SpeManager.this.speService = null;
            if (SpeManager.this.connectionListener != null) {
                SpeManager.this.connectionListener.onServiceDisconnected();
            }
        }
    };
    private Context context;
    private ServiceConnectionListener connectionListener;
    private String packageName;
    private ISpeService speService;

    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public SpeManager(Context context, ServiceConnectionListener listener) {
        this.context = context;
        this.connectionListener = listener;
        // The default target package applies until setPackageName changes it; a change only
        // affects later calls.
        this.packageName = PACKAGE_NAME;
    }

    public void setPackageName(String inputPackageName) {
        this.packageName = inputPackageName;
    }

    public void bindSpeService() {
        Log.e("SPE", "call bindSpeService,context=" + this.context + ",package=" + this.packageName);
        if (this.context != null && this.packageName != null) {
            Intent service = new Intent(SERVICE_NAME);
            service.setPackage(this.packageName);
            // Flag 1 is Context.BIND_AUTO_CREATE, so the target service is created if it is not
            // already running.
            this.context.bindService(service, this.connection, 1);
        }
    }

    public void unbindSpeService() {
        if (this.context != null && this.packageName != null) {
            new Intent(SERVICE_NAME).setPackage(this.packageName);
            this.context.unbindService(this.connection);
        }
    }

    public void bindRemoteService(String pkg, String className, IBinderCallback callback) {
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if a disconnect clears the field in between; a failed remote call is logged, not
        // thrown.
        ISpeService iSpeService = this.speService;
        if (iSpeService != null) {
            try {
                iSpeService.bindRemoteService(pkg, className, callback);
            } catch (RemoteException e) {
                Log.e("SPE", "bindRemoteService err " + e.getMessage());
            }
        }
    }

    public void unbindRemoteService(String pkg, String className, String uniqueId) {
        ISpeService iSpeService = this.speService;
        if (iSpeService != null) {
            try {
                iSpeService.unbindRemoteService(pkg, className, uniqueId);
            } catch (RemoteException e) {
                Log.e("SPE", "unbindRemoteService err " + e.getMessage());
            }
        }
    }
}
