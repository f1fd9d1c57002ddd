/*
 * Binds to the handoff system service, registers the app's package name and a callback with it,
 * sends outgoing JSON payloads, and passes the service's messages and result codes to the app's
 * HandoverCallback. registerHandover either registers at once when a binder is already held or
 * starts a bind, after which onServiceConnected completes the registration. The binder, app
 * callback, package name, context and register count are shared between these calls and the
 * connection callbacks. unregisterHandover lowers the count and unbinds at zero. Failures surface
 * as -1 return values or as onStateChanged codes.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.handoff.ipc.HandoffCallback;
import app.handoff.ipc.HandoffInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class HandoverSdkDelegate {
    private HandoverCallback mAppCallBack;
    private Context mContext;
    private HandoffInterface mHandoverService;
    private String mPackageName;
    /**
     * Raised by each register call that binds or finds a binder already held, lowered by
     * unregisterHandover, and reset to zero on disconnect; unbinding happens only when it drops to
     * zero.
     */
    private int mRegisterCount = 0;
    private ServiceConnection HandoverServiceConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("HandoverSdkDelegate", "onServiceConnected.");
            HandoverSdkDelegate.this.mHandoverService = HandoffInterface.HandoffInterfaceStub.asInterface(service);
            // If the binder cannot be wrapped, the app is told -1 and nothing is registered.
            if (HandoverSdkDelegate.this.mHandoverService == null) {
                Log.e("HandoverSdkDelegate", "onServiceConnected: mHandoverService is null.");
                HandoverSdkDelegate.this.uploadHandoverStateChg(-1);
                return;
            }
            HandoverSdkDelegate handoverSdkDelegate = HandoverSdkDelegate.this;
            // Completes the registration deferred by registerHandover, using the package name and
            // callback it stored; a zero result is not reported from here.
            int ret = handoverSdkDelegate.registerHandoverToService(handoverSdkDelegate.mPackageName, handoverSdkDelegate.mAppCallBack);
            if (ret != 0) {
                HandoverSdkDelegate.this.uploadHandoverStateChg(ret);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w("HandoverSdkDelegate", "onServiceDisconnected.");
            // Resetting the count means a later unregister without a binder skips the unbind
            // branch.
            HandoverSdkDelegate.this.uploadHandoverStateChg(-1);
            HandoverSdkDelegate.this.mHandoverService = null;
            HandoverSdkDelegate.this.mRegisterCount = 0;
        }
    };

    /**
     * Returns the service's code, or -1 when the package name, callback or binder is missing or
     * the remote call fails; a RemoteException also drops the binder, so later calls treat the
     * service as gone.
     */
    private int registerHandoverToService(String packageName, final HandoverCallback callback) {
        if (TextUtils.isEmpty(packageName) || callback == null) {
            Log.e("HandoverSdkDelegate", "registerHandoverToService: packageName or callback is null.");
            return -1;
        }
        // State codes go through uploadHandoverStateChg to whichever app callback is current,
        // while messages go to the callback passed in here.
        HandoffCallback handoverCallBack = new HandoffCallback.HandoffCallbackStub() {

            {
                attachInterface(this, "com.hihonor.android.magicx.connect.handoff.IHandoffCallback");
            }

            @Override
            public final void onStateChanged(int resultCode) {
                Log.i("HandoverSdkDelegate", "handoverRegisterFinished: resultCode = " + resultCode);
                HandoverSdkDelegate.this.uploadHandoverStateChg(resultCode);
            }

            @Override
            public final void onMessage(String data) {
                Log.i("HandoverSdkDelegate", "handoverDataEvent: receive para.");
                callback.onData(data);
            }
        };
        int ret = -1;
        if (this.mHandoverService == null) {
            Log.e("HandoverSdkDelegate", "registerHandoverToService: mHandoverService is null.");
            return -1;
        }
        try {
            ret = this.mHandoverService.registerCallback(packageName, handoverCallBack);
        } catch (RemoteException e) {
            Log.e("HandoverSdkDelegate", "registerHandoverToService: catch RemoteException.");
            this.mHandoverService = null;
        }
        if (ret == 0) {
            Log.i("HandoverSdkDelegate", "registerHandoverToService: registerHandover Success.");
        } else {
            Log.e("HandoverSdkDelegate", "registerHandoverToService: registerHandover Failed.");
        }
        return ret;
    }

    /**
     * When no app callback is set, for example after unregisterHandover cleared it, the code is
     * only logged.
     */
    private void uploadHandoverStateChg(int stateCode) {
        HandoverCallback handoverCallback = this.mAppCallBack;
        if (handoverCallback != null) {
            handoverCallback.onStateChanged(stateCode);
            Log.i("HandoverSdkDelegate", "uploadHandoverStateChg: " + stateCode);
            return;
        }
        Log.e("HandoverSdkDelegate", "uploadHandoverStateChg: mAppCallBack is null.");
    }

    /**
     * Puts the caller's package name into jsonObject under the key packageName, which alters the
     * caller's object, then sends its string form. jsonObject must not be null. Returns the
     * service's code, or -1 on a missing context, package name or binder, or a JSON or remote
     * exception.
     */
    protected final int handoverSend(Context context, JSONObject jsonObject) {
        if (context == null) {
            Log.e("HandoverSdkDelegate", "handoverSend: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        if (TextUtils.isEmpty(packageName)) {
            Log.e("HandoverSdkDelegate", "handoverSend: can not get app's packageName.");
            return -1;
        }
        Log.i("HandoverSdkDelegate", "handoverSend, packageName:" + packageName);
        try {
            jsonObject.put("packageName", packageName);
        } catch (JSONException e) {
            Log.e("HandoverSdkDelegate", "handoverSend: catch JSONException");
            return -1;
        }
        String payload = jsonObject.toString();
        HandoffInterface handoffInterface = this.mHandoverService;
        if (handoffInterface != null) {
            try {
                return handoffInterface.sendPayload(packageName, payload);
            } catch (RemoteException e2) {
                Log.e("HandoverSdkDelegate", "handoverSend: catch RemoteException.");
                return -1;
            }
        } else {
            Log.e("HandoverSdkDelegate", "handoverSend: mHandoverService is null.");
            return -1;
        }
    }

    /**
     * A 0 from the bind path only means bindService accepted the request; the real registration
     * result arrives later through onServiceConnected and onStateChanged.
     */
    protected final int registerHandover(Context context, HandoverCallback appCallBack) {
        if (context == null) {
            Log.e("HandoverSdkDelegate", "registerHandover: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        if (appCallBack == null) {
            Log.e("HandoverSdkDelegate", "registerHandover: appCallback is null.");
            return -1;
        }
        // The callback is kept even if the package-name check below fails, so later state codes
        // still reach it.
        this.mAppCallBack = appCallBack;
        if (TextUtils.isEmpty(packageName)) {
            Log.e("HandoverSdkDelegate", "registerHandover: can not get packageName by context");
            return -1;
        }
        this.mPackageName = packageName;
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.hihonor.handoff", "com.hihonor.handoff.service.HandoffService"));
        mIntent.setAction("com.hihonor.handoff.service.HandoffService");
        if (this.mHandoverService != null) {
            Log.i("HandoverSdkDelegate", "registerHandover: mHandoverService exist, try register.");
            int ret = registerHandoverToService(this.mPackageName, this.mAppCallBack);
            if (ret != 0) {
                uploadHandoverStateChg(ret);
            }
            // The count rises even when registration failed, so this call still needs a matching
            // unregister.
            this.mRegisterCount++;
            return ret;
        }
        try {
            Log.i("HandoverSdkDelegate", "registerHandover: try bindService.");
            // 65 = BIND_AUTO_CREATE | BIND_IMPORTANT
            if (context.bindService(mIntent, this.HandoverServiceConnection, 65)) {
                // Kept so unregisterHandover can unbind through the same context that bound.
                this.mContext = context;
                this.mRegisterCount++;
                return 0;
            }
            Log.w("HandoverSdkDelegate", "registerHandover: bindService Failed.");
            return -1;
        } catch (SecurityException e) {
            Log.e("HandoverSdkDelegate", "registerHandover: catch SecurityException.");
            return -1;
        }
    }

    /**
     * Two registrations need two unregister calls before unbindService runs. Past the null-context
     * check, the app is told -1 and its callback is cleared; the return is 0 only when a held
     * binder answered without a RemoteException.
     */
    protected final int unregisterHandover(Context context) {
        if (context == null) {
            Log.e("HandoverSdkDelegate", "unregisterHandover: context is null.");
            return -1;
        }
        String packName = context.getApplicationInfo().packageName;
        Log.i("HandoverSdkDelegate", "unregisterHandover: " + packName);
        int ret = 0;
        if (this.mHandoverService != null) {
            try {
                Log.i("HandoverSdkDelegate", "try unregisterHandoverService.");
                // If this throws, the count and binding stay unchanged, because the decrement
                // comes after it.
                this.mHandoverService.queryStatus(packName);
                this.mRegisterCount--;
                if (this.mRegisterCount <= 0) {
                    if (this.mContext != null) {
                        this.mContext.unbindService(this.HandoverServiceConnection);
                        this.mHandoverService = null;
                        Log.i("HandoverSdkDelegate", "unregisterHandover: unbindService");
                    } else {
                        Log.e("HandoverSdkDelegate", "unregisterHandover: mContext is null.");
                    }
                }
            } catch (RemoteException e) {
                Log.e("HandoverSdkDelegate", "unregisterHandover: catch RemoteException.");
                ret = -1;
            }
        } else {
            // With no binder, for example while a bind is still pending, the count is still
            // lowered and the bind undone at zero, yet the result is -1.
            Log.w("HandoverSdkDelegate", "unregisterHandover: mHandoverService is null.");
            if (this.mContext != null && this.mRegisterCount > 0) {
                this.mRegisterCount--;
                if (this.mRegisterCount <= 0) {
                    this.mContext.unbindService(this.HandoverServiceConnection);
                    this.mContext = null;
                    Log.i("HandoverSdkDelegate", "unregisterHandover: unbindService");
                }
            }
            ret = -1;
        }
        // The app gets this final -1 before its callback is cleared.
        uploadHandoverStateChg(-1);
        this.mAppCallBack = null;
        return ret;
    }
}
