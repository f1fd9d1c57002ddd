/*
 * Binds to a fixed plugin service in another package, asks the plugin binder it receives for a
 * named sub-binder, and hands that sub-binder to the caller's ConnectionCallback. bind stores the
 * callback and starts the binding. The system's connection events are each moved onto a fresh
 * thread, which either unpacks the binder or reports a disconnect. bindState (0 unbound, 1 bound)
 * and the volatile callback are shared by the calling thread and those event threads, and unbind
 * resets both, so an event that arrives with no callback only drops the binding.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import dm.log2.DmLog;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

public class DmEngineProxy {
    private Context context;

    /**
     * Each event handler reads this once into a local, because unbind may null it from another
     * thread at any time.
     */
    private volatile ConnectionCallback callback;

    private ExecutorService executor;

    /**
     * Holds 0 while unbound and 1 after bindService succeeded.
     */
    private AtomicInteger bindState;

    private ServiceConnection connection;

    /**
     * Names the sub-binder requested from the plugin service; bind sets it before binding starts.
     */
    private String binderName;

    /**
     * 构造函数
     * @param dmContext 上下文
     */
    public DmEngineProxy(Context dmContext) {
        this.context = dmContext;
        bindState = new AtomicInteger(0);
        // 创建连接服务的回调
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // 在新线程中处理回调
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each event gets its own thread, so the remote getBinder call and the
                        // caller's callback run outside the executor that delivered the event.
                        onServiceConnectedInThread(name, service);
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // 在新线程中处理回调
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceDisconnectedInThread(name);
                    }
                }).start();
            }
        };
    }

    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        DmLog.debug("service connected ");
        ConnectionCallback tempCallback = callback;
        if (null == tempCallback) {
            DmLog.warn("service connected, but callback has dead");
            // No one is waiting for this connection, so the binding is dropped rather than kept
            // alive.
            unbind();
        } else {
            try {
                PluginService plugService = PluginService.PluginServiceStub.asInterface(service);
                if (null != plugService) {
                    // A null plugin or sub-binder, or a RemoteException, falls through to the
                    // unbind and onServiceDisconnected below, so the caller learns of the failure
                    // as a disconnect.
                    IBinder subService = plugService.getBinder(binderName);
                    if (null != subService) {
                        tempCallback.onServiceConnected(name, subService);
                        return;
                    } else {
                        DmLog.error("DmEngineProxy", "sub service is null");
                    }
                } else {
                    DmLog.error("DmEngineProxy", "plu service is null");
                }
            } catch (RemoteException e) {
                DmLog.warnWithException("service connected error", e);
            }
            unbind();
            tempCallback.onServiceDisconnected(name);
        }
    }

    private void onServiceDisconnectedInThread(ComponentName name) {
        DmLog.debug("service disconnected");
        // Captured before unbind, which clears the field, so the caller can still be told about
        // the disconnect.
        ServiceConnection tempCallback = callback;
        unbind();
        if (null == tempCallback) {
            DmLog.warn("service disconnected, but callback has dead");
        } else {
            tempCallback.onServiceDisconnected(name);
        }
    }

    /**
     * 进行语点引擎服务绑定
     *
     * @param tempCallback 绑定服务的回调
     */
    public final void bind(ConnectionCallback tempCallback) {
        if (null == tempCallback) {
            DmLog.warn("bind callback is null");
            return;
        }
        // 看当前状态是否是已绑定状态
        if (bindState.get() == 1) {
            // A second bind while bound is ignored, leaving the first callback in place.
            DmLog.warn("bind service not repeat call");
            return;
        }
        callback = tempCallback;
        binderName = "intention_agent_binder";
        ComponentName intentCn = new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.CCNluPluginService");
        Intent bindIntent = new Intent();
        bindIntent.setComponent(intentCn);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // 执行绑定服务
        try {
            // BIND_AUTO_CREATE creates the service if it is not running, and the connection's
            // events are dispatched on the executor.
            boolean bindRet = context.bindService(bindIntent, Context.BIND_AUTO_CREATE,
                    executor, connection);
            if (!bindRet) {
                DmLog.warn("bind service fail");
                // The failure path still unbinds the connection, tolerating the
                // IllegalArgumentException thrown when it was never registered, and drops the
                // executor; bindState stays 0, so a later bind can retry.
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    DmLog.warnWithException("unbind service error", e);
                }
                executor.shutdown();
                executor = null;
            } else {
                DmLog.info("DmEngineProxy", "bind service succ");
                bindState.set(1);
            }
        } catch (SecurityException e) {
            // On a SecurityException bindState stays 0, and nothing is reported to the callback.
            DmLog.error("DmEngineProxy", "no permission to bind service");
        }
    }

    /**
     * 解绑服务
     */
    public final void unbind() {
        // Only the thread that moves the state from 1 to 0 calls unbindService, so concurrent
        // calls from an event thread and the caller unbind once; the callback below is cleared in
        // every case, even when nothing was bound.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                DmLog.info("DmEngineProxy", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                DmLog.warnWithException("unbind service error", e);
            }
        }

        // callback 置空，防止后续调用后，导致callback以及其持有对象内存泄露
        callback = null;
    }


    public interface ConnectionCallback extends ServiceConnection {

    }
}
