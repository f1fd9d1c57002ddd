// Stand-in for the HONOR ID sign-in SDK (not served): hears the outcome of an account query or sign-in.
package com.hihonor.cloudservice.common.internal;

import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] cloudAccounts, int supportScope);

    void onLogout(CloudAccount[] cloudAccounts, int index);

    void onFinish(CloudAccount[] cloudAccounts);

    void onError(ErrorStatus errorStatus);
}
