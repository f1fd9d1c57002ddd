/*
 * Binds to one fixed plugin service component and hands the caller the sub-binder selected by a
 * service id. bindService records the callback and id, starts the bind and marks the state bound.
 * The ServiceConnection posts connect and disconnect events onto a QueueWorker handler, where the
 * in-thread methods fetch the split binder through IPluginService and report either success or an
 * error to the callback. unbindService releases the binding, drops the callback and clears queued
 * work. Every failure is reported with code 1001.
 */
package com.hihonor.zalmeren.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.IPluginService;
import com.hihonor.zalmeren.voice.utils.LogUtil;
import com.hihonor.zalmeren.voice.utils.QueueWorker;

import java.util.concurrent.atomic.AtomicInteger;

public class AiEngineService {
    private static final String TAG = "AiEngineService";
    private static final int STATE_UNBIND = 0;
    private static final int STATE_BIND = 1;

    private Context mAppContext;
    /**
     * Atomic so that unbindService's compareAndSet releases the connection at most once, even when
     * called from both the caller and the queue handler.
     */
    private AtomicInteger mBindState;
    private QueueWorker.QueueHandler mQueueHandler;
    private ServiceConnection mConn;
    /**
     * Volatile because it is written by the caller's thread and read by queued tasks. Null means
     * nobody wants events.
     */
    private volatile ServiceCallback mCallback;
    private int mServiceId;

    public AiEngineService(Context context) {
        // Binding on the application context keeps it independent of the caller's lifetime.
        // bindService and unbindService must use this same context and mConn.
        mAppContext = context.getApplicationContext();
        mBindState = new AtomicInteger(STATE_UNBIND);
        mQueueHandler = QueueWorker.newHandler(TAG);

        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Work is posted rather than run inline, so the plugin lookup and callbacks
                // execute on the handler's thread instead of the thread delivering connection
                // events.
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        onServiceConnectedInThread(name, service);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceDisconnected") {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                });
            }
        };
    }

    /**
     * bind plugin service
     *
     * @param serviceId service id
     * @param callback callback
     */
    public void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtil.warning(TAG, "bind callback is null");
            return;
        }
        // A second call while bound returns without replacing the callback or service id.
        if (mBindState.get() == STATE_BIND) {
            LogUtil.warning(TAG, "bind service not repeat call");
            return;
        }

        // Stored before binding so the queued connect handler can already read them.
        mCallback = callback;
        mServiceId = serviceId;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.zalmeren",
                "com.hihonor.zalmeren.plugin.PluginService"));
        try {
            // A false result still calls unbindService to release whatever connection record was
            // created. The IllegalArgumentException raised when nothing is registered is only
            // logged, and the state stays unbound.
            if (!mAppContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE)) {
                LogUtil.warning(TAG, "bind service fail");
                try {
                    mAppContext.unbindService(mConn);
                } catch (IllegalArgumentException e) {
                    LogUtil.warning(TAG, "unbind service error", e);
                }
                callback.onServiceError(1001, "bind service fail");
            } else {
                LogUtil.info(TAG, "bind service succ");
                mBindState.set(STATE_BIND);
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "no permission to bind service");
            callback.onServiceError(1001, "no permission");
        }
    }

    /**
     * unbind plugin service
     */
    public void unbindService() {
        // Only the first call after a successful bind actually unbinds. The callback and queued
        // tasks are cleared regardless, so a pending connect or disconnect event is dropped.
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mAppContext.unbindService(mConn);
                LogUtil.info(TAG, "unbind service succ");
            } catch (IllegalArgumentException | SecurityException e) {
                LogUtil.warning(TAG, "unbind service error", e);
            }
        }

        mCallback = null;
        mQueueHandler.removeCallbacksAndMessages();
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        LogUtil.debug(TAG, "service connected ");
        // A local copy is taken so an unbindService on another thread cannot null the field
        // between the check and its use.
        ServiceCallback callback = mCallback;
        if (callback == null) {
            LogUtil.warning(TAG, "service connected, but callback has dead");
            // With no listener left, the binding is released rather than kept open.
            unbindService();
            return;
        }

        try {
            IPluginService plugin = IPluginService.Stub.asInterface(service);
            if (plugin != null) {
                // Uses the id stored by bindService. A null sub-binder is reported as an error
                // instead of a connection.
                IBinder binder = plugin.getSplitBinder(mServiceId);
                if (binder != null) {
                    callback.onServiceConnected(name, binder);
                } else {
                    callback.onServiceError(1001, "sub service is null");
                }
            } else {
                callback.onServiceError(1001, "plu service is null");
            }
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "service connected error", e);
            callback.onServiceError(1001, "connected error");
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        LogUtil.debug(TAG, "service disconnected");
        // Read before unbindService because that call nulls mCallback. Reversing the order would
        // always take the dead-callback branch and drop the disconnect event.
        ServiceCallback callback = mCallback;
        unbindService();
        if (callback == null) {
            LogUtil.warning(TAG, "service disconnected, but callback has dead");
            return;
        }
        callback.onServiceDisconnected(name);
    }

    /**
     * callback definition
     */
    public interface ServiceCallback extends ServiceConnection {
        /**
         * notify child engine on service error
         *
         * @param errorCode errorCode
         * @param errorMsg errorMsg
         */
        void onServiceError(int errorCode, String errorMsg);
    }
}
