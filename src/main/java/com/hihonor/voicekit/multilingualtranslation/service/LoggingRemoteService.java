/*
 * Wraps a RemoteTranslator so that each call is logged at debug level with its Bundle before being
 * forwarded. A RemoteException from the wrapped object is logged and swallowed, so callers of
 * TranslationService never see one. Unchecked exceptions still pass through, including the
 * NullPointerException raised when the wrapped remote is null. asBinder delegates directly, with
 * no logging.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.voicekit.multilingualtranslation.remote.RemoteTranslator;

public class LoggingRemoteService implements RemoteTranslator {
    /**
     * Null when bindRemoteService could not obtain the engine binder; each method then throws
     * NullPointerException on its first use.
     */
    private RemoteTranslator remote;

    public LoggingRemoteService(RemoteTranslator remote) {
        this.remote = remote;
    }

    @Override
    public final void update(Bundle params) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "update, params: " + params);
        try {
            this.remote.update(params);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final void write(Bundle params, byte[] buffer) {
        // Only params are logged; the audio buffer is passed through without being logged.
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "write, params: " + params);
        try {
            this.remote.write(params, buffer);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final IBinder asBinder() {
        // No logging or catch here; it returns the wrapped object's binder.
        return this.remote.asBinder();
    }

    @Override
    public final void start(Bundle params) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "start, params: " + params);
        try {
            this.remote.start(params);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final void cancel(Bundle params) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "cancel, params: " + params);
        try {
            this.remote.cancel(params);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final void stop(Bundle params) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "stop, params: " + params);
        try {
            this.remote.stop(params);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final void destroy(Bundle params) {
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "destroy, params: " + params);
        try {
            this.remote.destroy(params);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }

    @Override
    public final void init(Bundle params, ListenerProxy listener) {
        // The ListenerProxy is passed unchanged to the remote init, and the engine later reaches
        // its transactions through it.
        Logger3.debug("com.hihonor.voicekit.multilingualtranslation.service.c", "init, params: " + params + "listener: " + listener);
        try {
            this.remote.init(params, listener);
        } catch (RemoteException e) {
            Logger3.exception("com.hihonor.voicekit.multilingualtranslation.service.c", e);
        }
    }
}
