/*
 * Continues a flow that signs in first, once the account sign-in attempt finishes. On success it
 * passes the stored activity, service info and both listeners to CalDavCardUtils.runServiceAuth.
 * On failure it logs and closes the activity only if it is an EmptyAuthActivity. All four fields
 * are fixed at construction and only carried through to that call.
 */
package com.hihonor.calendar.account;

import android.app.Activity;

import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.fsdd.honorId.HonorIdManager;

final class LoginServiceListCallback implements HonorIdManager.OnLoginResultListener {
    final Activity activity;

    final IntServiceInfo serviceInfo;

    final AuthResultListener authListener;

    final HihonorCloudManager.OnServiceListListener serviceListListener;

    LoginServiceListCallback(Activity activity1, IntServiceInfo intServiceInfo, AuthResultListener authCallback, HihonorCloudManager.OnServiceListListener onServiceListListener) {
        activity = activity1;
        serviceInfo = intServiceInfo;
        authListener = authCallback;
        serviceListListener = onServiceListListener;
    }

    @Override
    public final void onFail(int error, boolean isNeedLogin) {
        CalendarLog.logInfoDetail("CalDavCardUtils", "loginWithPage getServiceList honorid fail");
        Activity activity1 = activity;
        // Activities of any other type stay open on failure, and the error code and isNeedLogin
        // flag are not checked.
        if (activity1 instanceof EmptyAuthActivity) {
            activity1.finish();
        }
    }

    @Override
    public final void onSuccess(String token, boolean isNeedLogin) {
        CalendarLog.logInfoDetail("CalDavCardUtils", "loginWithPage getServiceList success");
        // The token and isNeedLogin arguments are not passed on; runServiceAuth gets only the
        // values captured at construction.
        CalDavCardUtils.runServiceAuth(activity, serviceInfo, authListener, serviceListListener);
    }
}
