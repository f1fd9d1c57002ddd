package app.login;

import android.os.Bundle;

import app.cloudaccount.IdCallback;
import logging.LogHelper;

/**
 * Binder callback for the Honor ID service; only onResult moves the login forward, and the other
 * callbacks just log.
 */
final class HonorIdCallback extends IdCallback.Stub {
    final LoginTask loginTask;

    HonorIdCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
        // Binds this object to the Honor callback descriptor so incoming transactions reach it.
        this.attachInterface(this, "com.hihonor.cloudservice.IHnIDCallback");
    }

    @Override
    public final void onResult(int retCode, Bundle bundle) {
        LoginTask.handleCallback(this.loginTask, retCode, bundle);
    }

    @Override
    public final void onLogin() {
        logging.LogHelper.c("LoginTask", "getRealNameInfoResult", true);
    }

    @Override
    public final void onError() {
        logging.LogHelper.c("LoginTask", "logoutResult", true);
    }

    @Override
    public final void onLogout() {
        LogHelper.c("LoginTask", "getQrContentResult", true);
    }

    @Override
    public final void onFinish() {
        LogHelper.c("LoginTask", "getIntentResult", true);
    }
}
