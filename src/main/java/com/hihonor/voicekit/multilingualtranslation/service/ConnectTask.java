/*
 * Runs on the service executor after a connection is reported. It turns the raw binder into a
 * RemoteTranslator, wraps it for logging, and builds a new ListenerProxy around the stored
 * callback. It then calls the remote init with the stored params, reporting IllegalStateException
 * or NullPointerException through the callback as code 1003 with the exception message.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.os.IBinder;

import analytics.config.Logger3;

import com.hihonor.voicekit.multilingualtranslation.remote.RemoteTranslator;

final class ConnectTask implements Runnable {
    final IBinder binder;
    final ServiceConnectionImpl outer;

    ConnectTask(ServiceConnectionImpl outer, IBinder binder) {
        this.outer = outer;
        this.binder = binder;
    }

    @Override
    public final void run() {
        ServiceConnectionImpl connection = this.outer;
        Logger3.info("ConnectTask", "voice-engine service connected");
        try {
            TranslationService service = connection.service;
            TranslationService daVoiceService = this.outer.service;
            RemoteTranslator daService = TranslationService.bindRemoteService(service, this.binder);
            // The proxy must exist before init so it can be passed in; its constructor throws
            // NullPointerException when callback is null, and the catch below turns that into code
            // 1003.
            daVoiceService.listenerProxy = new ListenerProxy(daVoiceService.callback);
            // When bindRemoteService returns null, the wrapper holds null and the init call throws
            // NullPointerException, which is also reported as code 1003.
            daVoiceService.remoteService = new LoggingRemoteService(daService);
            daVoiceService.remoteService.init(daVoiceService.params, daVoiceService.listenerProxy);
        } catch (IllegalStateException | NullPointerException e) {
            TranslationService.notifyError(connection.service, 1003, "init error " + e.getMessage());
        }
    }
}
