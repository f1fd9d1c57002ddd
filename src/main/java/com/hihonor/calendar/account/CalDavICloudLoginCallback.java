/*
 * Passes the integer result from the CalDAV login helper to the static onLoginResult of the login
 * activity it was built with. It keeps no other state and does no work of its own.
 */
package com.hihonor.calendar.account;

import com.dorbebex.calendar.caldav.presenter.CalDavLoginHelper;

public final class CalDavICloudLoginCallback implements CalDavLoginHelper.LoginResultCallback {
    public final CalDavICloudLoginActivity activity;

    public CalDavICloudLoginCallback(CalDavICloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override // com.dorbebex.calendar.caldav.presenter.CalDavLoginHelper.LoginResultCallback
    public final void onResult(int result) {
        CalDavICloudLoginActivity.onLoginResult(activity, result);
    }
}
