/*
 * Client-side entry point for the dialog service. init binds the engine through DmEngineProxy.
 * Once the sub-binder arrives, it is wrapped in a DmServiceWrapper and initialised with a listener
 * that reports to the caller's DialogCallback. The dialog calls work only while that wrapper
 * exists; before connection or after a disconnect they log and return null or do nothing. The
 * volatile wrapper is written on the proxy's event threads and read by callers, so each method
 * copies it into a local once.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.hihonor.voicekit.dm.service.DialogInterface2;
import com.hihonor.voicekit.dm.service.DialogStreamListener;

import dm.log2.DmLog;

/**
 * dialog server端对外接口
 */
public class DmServiceImpl {
    private DmEngineProxy engineProxy;

    /**
     * Receives the sub-binder or a disconnect from DmEngineProxy, on a thread the proxy starts
     * rather than on the caller's thread.
     */
    private DmEngineProxy.ConnectionCallback connectionCallback;

    private DialogCallback callback;

    private volatile DmServiceWrapper wrapper = null;

    public DmServiceImpl(Context context) {
        engineProxy = new DmEngineProxy(context);
        /**
         * 绑定 aiengineService 返回回调
         */
        connectionCallback = new DmEngineProxy.ConnectionCallback() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                DmLog.info("DmServiceImpl", "aiengine service connected");
                if (isEngineDead(DmServiceImpl.this)) {
                    DmLog.error("DmServiceImpl", "service connected, but aiengine dead");
                    if (callback != null) {
                        callback.onError(1001, "service connected, but aiengine dead");
                    }
                    return;
                }
                try {
                    // asInterface gives the in-process object directly or a proxy over binder, and
                    // init then registers a DialogListenerImpl so the service can signal onInited
                    // or onError. A null callback makes DialogListenerImpl throw
                    // NullPointerException, which is caught and logged here.
                    wrapper = new DmServiceWrapper(DialogInterface2.DialogInterfaceStub.asInterface(service));
                    wrapper.init(new DialogListenerImpl(callback));
                } catch (IllegalStateException | NullPointerException e) {
                    DmLog.error("DmServiceImpl", "init dialog error:" + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                DmLog.info("DmServiceImpl", "dialog service disconnected");
                callback.onError(1006, "aiengine disconnected");
                // Cleared so that later dialog calls take their not-initialised path until a new
                // connection sets it again.
                wrapper = null;
            }
        };
    }

    private static boolean isEngineDead(DmServiceImpl serviceWrapper) {
        return serviceWrapper.engineProxy == null;
    }

    /**
     * 销毁服务
     */
    public final void destroy() {
        DmLog.info("DmServiceImpl", "destroy called");
        DmServiceWrapper tempWrapper = wrapper;
        if (tempWrapper != null) {
            tempWrapper.destroy();
        } else {
            DmLog.error("DmServiceImpl", "destroy error, dmServiceWrapper has not be init");
        }
    }

    /**
     * 处理请求调用
     *
     * @param question 请求文本
     * @return 回答文本
     */
    public final String doDialog(String question) {
        DmLog.info("DmServiceImpl", "doDialog called");
        // Reading the field once keeps a concurrent disconnect from nulling it between the check
        // and the call.
        DmServiceWrapper tempWrapper = wrapper;
        if (tempWrapper != null) {
            return tempWrapper.doDialog(question);
        }
        DmLog.error("DmServiceImpl", "doDialog error");
        // A null result here means the service is not connected; the wrapper itself returns an
        // empty string when the remote call throws.
        return null;
    }

    /**
     * 进行流式对话处理
     *
     * @param question 流式问题
     * @param listener 保存回调的地方
     * @return 返回文本
     */
    public final String doDialogStream(String question, DialogStreamListener listener) {
        DmLog.info("DmServiceImpl", "doDialog stream called");
        DmServiceWrapper tempWrapper = wrapper;
        if (tempWrapper != null) {
            // The listener is wrapped as a binder so the service can call it back; a null listener
            // is accepted, and its callbacks are then only logged.
            DialogStreamListenerImpl streamListener = new DialogStreamListenerImpl(listener);
            return tempWrapper.doDialogStream(question, streamListener);
        }
        DmLog.error("DmServiceImpl", "doDialog stream error, dmServiceWrapper has not be init");
        return null;
    }

    /**
     * 处理event请求调用
     *
     * @param event 知识类型的event
     */
    public final void doEvent(String event) {
        DmLog.info("DmServiceImpl", "doEvent called");
        DmServiceWrapper tempWrapper = wrapper;
        if (tempWrapper != null) {
            tempWrapper.doEvent(event);
        } else {
            DmLog.error("DmServiceImpl", "doEvent error");
        }
    }

    /**
     * 初始化接口，必须调用过此接口才可用其他接口
     *
     * @param tempCallback 模型回调
     */
    public void init(final DialogCallback tempCallback) {
        DmLog.info("DmServiceImpl", "dialog init called");
        // 目前回调不能为空，不然无法调用所有方法都报错
        if (tempCallback == null) {
            throw new NullPointerException("listener is null");
        }
        this.callback = tempCallback;
        DmEngineProxy proxy = engineProxy;
        if (proxy == null) {
            DmLog.error("DmServiceImpl", "init call dead aiengine");
            this.callback.onError(1007, "init call dead aiengine");
            return;
        }
        proxy.bind(connectionCallback);
    }
}
