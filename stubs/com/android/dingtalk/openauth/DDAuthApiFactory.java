/*
 * Stand-in for the DingTalk open-auth SDK. Login goes through the DingTalk app, which this machine
 * lacks, so authLogin starts nothing and reports false, as for a user who is not signed in.
 */
package com.android.dingtalk.openauth;

import android.app.Activity;

public final class DDAuthApiFactory {
    private DDAuthApiFactory() {
    }

    public static DDAuthApi createDDAuthApi(Activity activity, AuthLoginParam param) {
        return new DDAuthApi();
    }

    /**
     * The login entry of the SDK.
     */
    public static final class DDAuthApi {
        public boolean authLogin() {
            return false;
        }
    }
}
