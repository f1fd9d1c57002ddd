/*
 * Client entry point for the translation engine. init stores the callback and params and starts an
 * asynchronous bind, and the connection callbacks then set remoteService and listenerProxy on
 * executor threads. start, stop, cancel, write and update forward to remoteService only after that
 * has happened, and otherwise log an error, so calls made between init and connection are dropped.
 * destroy tears down in order: remote destroy, unbind, proxy release, then clearing the callback.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import translation.TranslationCallback;

import com.hihonor.voicekit.multilingualtranslation.remote.RemoteTranslator;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TranslationService{
    public static final int DEFAULT_STATE = 0;
    /**
     * These package-private fields are read and written by ConnectTask and DisconnectTask on
     * executor threads as well as by callers of this class.
     */
    TranslationCallback callback;
    private Context context;
    private final ServiceConnection connection = new ServiceConnectionImpl(this);
    ExecutorService executor;
    ListenerProxy listenerProxy;
    Bundle params;
    LoggingRemoteService remoteService = null;

    public TranslationService(Context context) {
        this.context = context;
        this.executor = Executors.newCachedThreadPool();
    }

    public final void init(Bundle params, TranslationCallback callback) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.a", "init called");
        // Checked before anything is stored, so a null callback throws and no bind is attempted.
        Objects.requireNonNull(callback);
        Logger3.info("TranslationService", "binder name = lsm_binder");
        this.callback = callback;
        this.params = params;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.LsmPluginService"));
        // This error goes straight to the callback argument with code 1007, which reaches the
        // caller even though no connection exists.
        if (this.context == null) {
            callback.onError(1007, "context is null, return.");
            return;
        }
        // A false result is only logged; remoteService then stays null and every forwarding method
        // logs an error instead of calling the engine.
        boolean res = this.context.bindService(intent, this.connection, 1);
        Logger3.info("TranslationService", "binder service res = " + res);
    }

    public final void cancel(Bundle params) {
        if (this.remoteService != null) {
            this.remoteService.cancel(params);
        } else {
            Logger3.error("TranslationService", "cancelTranslation error");
        }
    }

    public final void destroy(Bundle params) {
        // The remote destroy is sent while the binder is still held, before the unbind below.
        if (this.remoteService != null) {
            this.remoteService.destroy(params);
            this.remoteService = null;
        }
        if (!(this.context == null || this.connection == null)) {
            this.context.unbindService(this.connection);
        }
        if (this.listenerProxy != null) {
            // Releasing the proxy clears its callback, so engine events that arrive after this
            // point are dropped.
            this.listenerProxy.release();
            this.listenerProxy = null;
        }
        // With the callback cleared, a later notifyError from ConnectTask or DisconnectTask does
        // nothing.
        this.callback = null;
    }

    public final void start(Bundle params) {
        if (this.remoteService != null) {
            this.remoteService.start(params);
        } else {
            Logger3.error("TranslationService", "startTranslation error");
        }
    }

    public final void stop(Bundle params) {
        if (this.remoteService != null) {
            this.remoteService.stop(params);
        } else {
            Logger3.error("TranslationService", "stopTranslation error");
        }
    }

    public final void write(Bundle params, byte[] audioData) {
        if (this.remoteService != null) {
            this.remoteService.write(params, audioData);
        } else {
            Logger3.error("TranslationService", "writeAudio error");
        }
    }

    public final void update(Bundle params) {
        if (this.remoteService != null) {
            this.remoteService.update(params);
        } else {
            Logger3.error("TranslationService", "updateEngine error");
        }
    }

    /**
     * Asks the bound plugin service for the binder named lsm_binder and converts it to a
     * RemoteTranslator. It returns null when the plugin interface or that binder is missing, or
     * when the call throws RemoteException. The service argument is used only to log its package
     * name.
     */
    static RemoteTranslator bindRemoteService(TranslationService service, IBinder iBinder) {
        RemoteTranslator daService = null;
        PluginService pluginService = null;
        boolean bound = false;
        try {
            pluginService = PluginService.Stub.asInterface(iBinder);
            if (pluginService == null) {
                Logger3.error("TranslationService", "onServiceConnected:Get PluginService Failed");
            } else {
                Logger3.info("TranslationService", "caller packageName is " + service.context.getPackageName());
                // A remote call on the plugin service; a RemoteException from it is caught below
                // and leaves bound false.
                IBinder remoteBinder = pluginService.getBinder("lsm_binder");
                if (remoteBinder == null) {
                    Logger3.error("TranslationService", "bind service failed, because remoteBinder is null.");
                } else {
                    daService = RemoteTranslator.Stub.asInterface(remoteBinder);
                    bound = true;
                }
            }
        } catch (RemoteException e) {
            Logger3.error("TranslationService", "onServiceConnected:Get AsrService Failed");
        } finally {
            // every path that did not reach the remote binder is reported, unchecked exceptions included
            if (!bound) {
                Logger3.error("TranslationService", "bind service failed, because daService is null.");
            }
        }
        if (bound) {
            Logger3.info("TranslationService", "bind asrService success, caller pkg is %s.");
        }
        return daService;
    }

    /**
     * Does nothing when the callback is null, for example before init or after destroy.
     */
    static void notifyError(TranslationService service, int errorCode, String errorMsg) {
        TranslationCallback cb = service.callback;
        if (cb != null) {
            cb.onError(errorCode, errorMsg);
        }
    }
}
