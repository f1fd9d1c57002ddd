/*
 * Same forwarding as HonorIdCallback, built on the HuaweiIdApi stub: onResult passes the code and
 * bundle to LoginTask.handleCallback for its task, and the other callbacks only log.
 */
package app.login;

import android.os.Bundle;

import sdk.core.common.util.log.HnLogger2;
import huaweiid.HuaweiIdApi;

final class HuaweiIdCallback extends huaweiid.HuaweiIdApi.Stub {
    final LoginTask loginTask;

    HuaweiIdCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
        this.attachInterface(this, "com.huawei.cloudservice.IHwIDCallback");
    }

    @Override
    public final void onResult(int retCode, Bundle bundle) {
        // Both callback classes end here, so result handling does not depend on which interface
        // delivered the result.
        LoginTask.handleCallback(this.loginTask, retCode, bundle);
    }

    @Override
    public final void onLogin() {
        HnLogger2.c("LoginTask", "getRealNameInfoResult", true);
    }

    @Override
    public final void onError() {
        HnLogger2.c("LoginTask", "logoutResult", true);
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
