/*
 * Hosts a bound Android service whose binder speaks the INotify protocol and hands every remote
 * call back to the service. onBind returns an anonymous INotifyStub that forwards both
 * transactions to this instance. Subclasses must implement handleRequest and may override
 * getRequest. The final lifecycle methods only log around the superclass calls.
 */
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util2.BrainUtils;

import java.util.HashMap;

/**
 * 通知服务，通过INotify接口接收远端发来的请求，再调用app的方法处理
 *
 */
public abstract class AbstractReceiverService extends Service {
    /**
     * onBind
     *
     * @return {@link IBinder}
     */
    @Override
    public final IBinder onBind(Intent intent) {
        BrainUtils.logInfo("BrainReceiverService", "onBind");
        // Each bind builds a fresh stub, but every stub forwards to the same service instance, so
        // any state a subclass keeps is shared across clients.
        return new INotifyStub() {
            {
                // attachInterface registers the descriptor, so a caller in the same process gets
                // this object back from queryLocalInterface instead of going through a proxy.
                attachInterface(this, "com.hihonor.brain.INotify");
            }

            // 供远端调用的方法，转交给服务处理
            @Override
            public void handleRequest(HashMap requestData) {
                AbstractReceiverService.this.handleRequest(requestData);
            }

            @Override
            public String getRequest() {
                return AbstractReceiverService.this.getRequest();
            }
        };
    }

    /**
     * onCreate
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        BrainUtils.logInfo("BrainReceiverService", "onCreate");
    }

    /**
     * onDestroy
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        BrainUtils.logInfo("BrainReceiverService", "onDestroy");
    }

    /**
     * getRequest
     *
     * @return {@link String}
     */
    public String getRequest() {
        BrainUtils.logInfo("BrainReceiverService", "request");
        // The default empty string goes back to the caller as the reply of INotify transaction
        // code 2.
        return "";
    }

    /**
     * 远端调用此方法处理指定的功能
     *
     * @param requestData 请求信息
     */
    public abstract void handleRequest(HashMap requestData);
}
