/*
 * Runs on the service executor when the connection is lost: it clears the remote handle and the
 * proxy, so later forwarding calls only log errors, and reports code 1006 if a callback is still
 * set.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import analytics.config.Logger3;

class DisconnectTask implements Runnable {
    final ServiceConnectionImpl outer;

    DisconnectTask(ServiceConnectionImpl outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Logger3.info("DisconnectTask", "lsm service disconnected");
        this.outer.service.remoteService = null;
        this.outer.service.listenerProxy = null;
        TranslationService.notifyError(this.outer.service, 1006, "service disconnected");
    }
}
