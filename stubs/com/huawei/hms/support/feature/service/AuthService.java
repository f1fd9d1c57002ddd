// Stand-in for the mobile services' sign-in service (sign-in SDK, served by no registry). A plain
// device has no account service, so the sign-in screen is asked of no app: the intent carries
// the sign-in action only, and any result it brings back reads as not signed in.
package com.huawei.hms.support.feature.service;

import android.content.Intent;

public class AuthService {
    /** The action of the sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
