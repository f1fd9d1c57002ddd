// Stand-in for the HONOR ID sign-in SDK (not served): account queries and silent sign-in. The HONOR ID service can't be
// had here, so no account is ever signed in: every query and sign-in answers "not logged in" through the handler.
package com.hihonor.cloudservice.honorid.api;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import java.util.ArrayList;
import java.util.List;

public final class CloudAccountManager {
    /** The code the app's own login flow uses for an account that hasn't logged in. */
    static final int ERROR_NOT_LOGGED_IN = 31;

    private CloudAccountManager() {
    }

    public static void getAccountsByType(Context context, String accountType, Bundle params, LoginHandler handler) {
        notLoggedIn(handler);
    }

    /** The silent sign-in request: the app id, login channel and scopes to ask for. */
    public static Bundle buildSilentSignInPara(String appId, int loginChannel, List<String> scopes,
            boolean needAuthCode, boolean needAccessToken) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putInt("loginChannel", loginChannel);
        bundle.putStringArrayList("scopes", scopes == null ? new ArrayList<>() : new ArrayList<>(scopes));
        bundle.putBoolean("needAuthCode", needAuthCode);
        bundle.putBoolean("needAccessToken", needAccessToken);
        return bundle;
    }

    public static void silentSignIn(Context context, String accountType, Bundle params, LoginHandler handler) {
        notLoggedIn(handler);
    }

    private static void notLoggedIn(LoginHandler handler) {
        if (handler != null) {
            handler.onError(new ErrorStatus(ERROR_NOT_LOGGED_IN, "Account hasnot login"));
        }
    }
}
