/*
 * Receives the result of a login call as a Binder stub: onResult hands the code and bundle to
 * LoginTask.handleCallback for the task given at construction, while the other four callbacks only
 * write a log line.
 */
package app.login;

import android.os.Bundle;

import app.cloudaccount.IdCallback;
import sdk.core.common.util.log.HnLogger2;

final class HonorIdCallback extends IdCallback.Stub {
    final LoginTask loginTask;

    HonorIdCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
        // Registers this stub under the descriptor, so a same-process queryLocalInterface with
        // that descriptor returns this object directly.
        this.attachInterface(this, "com.hihonor.cloudservice.IHnIDCallback");
    }

    @Override
    public final void onResult(int retCode, Bundle bundle) {
        LoginTask.handleCallback(this.loginTask, retCode, bundle);
    }

    @Override
    public final void onLogin() {
        sdk.core.common.util.log.HnLogger2.c("LoginTask", "getRealNameInfoResult", true);
    }

    @Override
    public final void onError() {
        sdk.core.common.util.log.HnLogger2.c("LoginTask", "logoutResult", true);
    }

    @Override
    public final void onLogout() {
        HnLogger2.c("LoginTask", "getQrContentResult", true);
    }

    @Override
    public final void onFinish() {
        HnLogger2.c("LoginTask", "getIntentResult", true);
    }
}
