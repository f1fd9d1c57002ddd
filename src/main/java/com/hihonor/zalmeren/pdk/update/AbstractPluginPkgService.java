/*
 * Base Android service that hands each binding client a plugin package update binder and routes
 * the binder's three calls to abstract methods. onBind and the lifecycle methods are final, so
 * subclasses only supply the query, notify and install-complete behaviour. onCreate and onDestroy
 * just call super and log.
 */
package com.hihonor.zalmeren.pdk.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgNotification;
import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgQueryRequest;
import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgQueryResponse;

import engine.log.EngineLog;
import plugin.update.aidl.PluginPkgNotificationCallback;
import plugin.update.aidl.PluginPkgUpdateService;

public abstract class AbstractPluginPkgService extends Service {
    private static final String TAG = "AbstractPluginPkgService";

    @Override
    public final IBinder onBind(Intent intent) {
        EngineLog.logInfo(TAG, "onBind");
        // Each bind builds a new stub object. The initializer block registers it under the given
        // descriptor, so queryLocalInterface with that string returns this object in-process.
        return new PluginPkgUpdateService.Stub() {
            {
                attachInterface(this,
                        "com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgUpdateService");
            }

            @Override
            public LocalPluginPkgQueryResponse queryPluginPkg(LocalPluginPkgQueryRequest queryRequest) {
                return onQueryPluginPkg();
            }

            @Override
            public void notifyPluginPkg(LocalPluginPkgNotification notification, PluginPkgNotificationCallback callback) {
                onNotifyPluginPkg();
            }

            @Override
            public void completeInstall(PluginPkgNotificationCallback callback) {
                // Qualified with the outer class because the stub has its own completeInstall; an
                // unqualified call would recurse into itself.
                AbstractPluginPkgService.this.completeInstall(callback);
            }
        };
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        EngineLog.logInfo(TAG, "onCreate");
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        EngineLog.logInfo(TAG, "onDestroy");
    }

    protected abstract LocalPluginPkgQueryResponse onQueryPluginPkg();

    protected abstract void onNotifyPluginPkg();

    protected abstract void completeInstall(PluginPkgNotificationCallback callback);
}
