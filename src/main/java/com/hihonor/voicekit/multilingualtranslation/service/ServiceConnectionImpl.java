/*
 * Handles the platform callbacks for the engine bind by submitting work to the cached thread pool
 * of TranslationService: ConnectTask when the connection is made and DisconnectTask when it is
 * lost. Because the pool is cached, the two tasks may run on different threads and overlap.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import analytics.config.Logger3;

class ServiceConnectionImpl implements ServiceConnection {
    final TranslationService service;

    ServiceConnectionImpl(TranslationService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger3.info("ServiceConnectionImpl", "enter onServiceConnected...");
        // Only submits the task, so the callback thread never waits on the remote bind or init
        // calls.
        this.service.executor.execute(new ConnectTask(this, iBinder));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger3.info("ServiceConnectionImpl", "onServiceDisconnected...");
        this.service.executor.execute(new DisconnectTask(this));
    }
}
