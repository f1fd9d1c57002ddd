/*
 * Binds to a system-server service and registers a listener with it, but only while
 * ValmeBexUtil.isInwardFolded() holds. bindSystemServerService starts the bind through the
 * application context. The connection callback sends the listener with a one-hour timeout and a
 * button flag. Listener callbacks for time-out, display release, unfold, button press and back
 * gesture finish every activity in ActivityStack and unbind. A display-mode change unbinds without
 * finishing anything. The isConnected flag, shared by all three parts, blocks a second bind while
 * one is pending or active.
 */
package com.hihonor.calendar.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.common.CommonUtils;
import valmebex.notsupport.ExtScreenNotSupportListener;
import valmebex.notsupport.ExtScreenNotSupportService;

public class ExpandTipsUtils {
    private static final String TAG = "ExpandTipsUtils";

    /**
     * Set by bindService's result and again in onServiceConnected, and cleared on disconnect and
     * after each unbind. It is volatile because listener stub calls arrive on binder threads, not
     * on the thread that binds.
     */
    private volatile boolean isConnected;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; unbinding from a
     * listener callback leaves it as it was.
     */
    private ExtScreenNotSupportService service;

    private ExpandTipsUtils() {
    }

    public static ExpandTipsUtils getInstance() {
        // The holder class is loaded on the first call, so the JVM builds the single instance
        // lazily and exactly once.
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final ExpandTipsUtils INSTANCE = new ExpandTipsUtils();
    }

    /**
     * Unbinds through the application context because bindSystemServerService binds through it;
     * Android throws IllegalArgumentException when a connection is unbound from a context it was
     * never bound to.
     */
    private void unbindService(ServiceConnection serviceConnection) {
        Context context = CommonUtils.getAppContext();
        context.unbindService(serviceConnection);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            CalendarLog.logInfo(TAG, "onServiceDisconnected ");
            service = null;
            isConnected = false;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            CalendarLog.logInfo(TAG, " onServiceConnected");
            // The generated asInterface returns null for a null binder, which the else branch
            // logs.
            service = ExtScreenNotSupportService.ExtScreenNotSupportServiceStub.asInterface(binder);
            if (service != null) {
                try {
                    Bundle parameters = new Bundle();
                    // 3600000 ms is one hour; the service reads these keys from the Bundle.
                    parameters.putLong("timeOut", 3600000L);
                    parameters.putBoolean("isNeedButton", true);
                    parameters.putString("newAssistText", null);

                    service.registerListener(parameters, listener);

                } catch (RemoteException e) {
                    CalendarLog.logError(TAG, " onServiceConnected exception");
                } catch (SecurityException e) {
                    CalendarLog.logError(TAG, " onServiceConnected SecurityException");
                }
            } else {
                CalendarLog.logWarn(TAG, " onServiceConnected: mAppNotSupportService is null");
            }

            // Set even when the service is null or registration threw, so no new bind happens
            // until a disconnect or an unbinding callback clears it.
            isConnected = true;
        }

    };

    /**
     * Binder stub whose callbacks the service invokes; the terminal ones tear down both the app's
     * activities and this binding.
     */
    private final ExtScreenNotSupportListener listener = new ExtScreenNotSupportListener.ExtScreenNotSupportListenerStub() {

        {
            // Attaches the stub under this descriptor, so a queryLocalInterface call with the same
            // descriptor returns this object.
            this.attachInterface(this, "com.hihonor.valmebex.IExtScreenNotSupportListener");
        }

        @Override
        public final void onDisplayRelease() {
            onTimeOut();
        }

        public final void onTimeOut() {
            CalendarLog.logInfo(TAG, "onTimeOut ");

            // Order matters: activities close first, then the binding drops, then the flag clears
            // so the next bindSystemServerService call can bind again.
            ActivityStack.finishAll();
            unbindService(connection);
            isConnected = false;
        }

        @Override
        public final void onDisplayReady() {
            CalendarLog.logInfo(TAG, "onDisplayReady ");
        }

        @Override
        public final void onHingeChange() {
            CalendarLog.logInfo(TAG, "onHingeChange ");
        }

        @Override
        public final void onScreenFold() {
            CalendarLog.logInfo(TAG, "onScreenFold ");
        }

        @Override
        public final void onSupportChanged(boolean isSupport) {
            CalendarLog.logInfo(TAG, "onShowing: isShowing: " + isSupport);
        }

        @Override
        public final void onDisplayModeChange() {
            onScreenDisplayModeChange();
        }

        // Unlike the other terminal callbacks, a display-mode change only drops the binding and
        // leaves the activities open.
        public final void onScreenDisplayModeChange() {
            CalendarLog.logInfo(TAG, "onScreenDisplayModeChange ");
            unbindService(connection);
            isConnected = false;
        }

        @Override
        public final void onScreenUnfold() {
            onPhoneOut();
        }

        public final void onPhoneOut() {
            CalendarLog.logInfo(TAG, "onPhoneOut ");

            ActivityStack.finishAll();
            unbindService(connection);
            isConnected = false;
        }

        public final void onError() {
            CalendarLog.logInfo(TAG, "onError: IExtScreenNotSupportListener");
        }

        public final void onButtonPressed() {
            CalendarLog.logInfo(TAG, "onButtonPressed ");

            ActivityStack.finishAll();
            unbindService(connection);
            isConnected = false;
        }

        public final void onGestureBack() {
            CalendarLog.logInfo(TAG, "onGestureBack ");

            ActivityStack.finishAll();
            unbindService(connection);
            isConnected = false;
        }
    };

    public final void bindSystemServerService() {
        CalendarLog.logInfo(TAG, "bindSystemServerService mIsConnected: " + isConnected);
        // Binds only when the device reports the inward-folded mode and no bind is pending or
        // active; repeated calls are therefore harmless.
        if (ValmeBexUtil.isInwardFolded() && !isConnected) {
            ComponentName componentName = new ComponentName("com.hihonor.systemserver", "com.hihonor.systemserver.valmebex.uinifiedtips.ExtScreenNotSupportService");
            Intent intent = new Intent("com.hihonor.systemserver.valmebex.uinifiedtips.ExtScreenNotSupportService");
            intent.setComponent(componentName);
            // Android's bindService returns false when the service can't be found or bound, which
            // leaves isConnected false, so a later call tries again.
            isConnected = CommonUtils.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }
}
