/*
 * Android service that plugins may extend to receive resource update requests over Binder. Each
 * bind returns a new ResourceUpdateServiceStub, and that stub forwards every notify transaction,
 * with the caller's callback, to the subclass's onUpdateRequested. The lifecycle methods are final
 * and only log.
 */
package com.hihonor.zalmeren.pdk.update.resource;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.zalmeren.pdk.update.resource.data.ResourceNotification;

import engine.log.EngineLog;

/**
 * 插件资源更新服务，插件可选实现
 *
 */
public abstract class AbstractResourceUpdateService extends Service {
    private static final String TAG = "AbstractResourceUpdateService";

    @Override
    public final IBinder onBind(Intent intent) {
        EngineLog.logInfo(TAG, "onBind");
        return new ResourceUpdateServiceStub() {
            {
                // Registering the descriptor lets a caller in the same process get this stub
                // straight back from queryLocalInterface, without going through a transaction.
                attachInterface(this, "com.hihonor.zalmeren.pdk.update.resource.IResourceUpdateService");
            }

            @Override
            protected void onUpdateRequested(ResourceNotification notification,
                    ResourceNotificationCallback callback) {
                //回调插件
                AbstractResourceUpdateService.this.onUpdateRequested(notification, callback);
            }
        };
    }

    /**
     * Final, so subclasses cannot hook creation or destruction; their work belongs in
     * onUpdateRequested.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        EngineLog.logInfo(TAG, "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EngineLog.logInfo(TAG, "onDestroy");
    }

    /**
     * 插件实现此函数，收到资源更新请求时被调用
     */
    protected abstract void onUpdateRequested(ResourceNotification notification,
            ResourceNotificationCallback callback);
}
