/*
 * Receives the result of an account-status query and picks how the login starts: a "blocked"
 * status falls back to the activity-based flow, and any other status goes through the
 * remote-service login. The context, options bundle, request type, transaction id and result
 * handler given at construction are passed on unchanged to whichever path is taken.
 */
package com.hihonor.cloudservice.common.apkimpl;

import app.calendar.util.CalendarUtils2;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.honorid.UseCase;

import handler.ResultHandler;

final class AccountStatusCallback implements UseCase.ResultCallback {

    final Bundle options;

    final Context context;

    final String transId;

    final ResultHandler callback;

    final String requestType;

    AccountStatusCallback(Context context, Bundle bundle, String requestType, String transId, ResultHandler callback) {
        this.context = context;
        this.options = bundle;
        this.requestType = requestType;
        this.transId = transId;
        this.callback = callback;
    }

    @Override // com.hihonor.honorid.UseCase.ResultCallback
    public final void onSuccess(Bundle bundle) {
        // The success event is reported before branching, so it is recorded for both paths.
        CalendarUtils2.reportBiEvent(this.context, this.options, 907114505, 0, "getAccountStatus onSuccess", this.requestType, this.transId, "_success");
        // Only the exact string "blocked" takes the old path; a missing "accountstatus" key gives
        // null, which equals() treats as not blocked.
        boolean equals = "blocked".equals(bundle.getString("accountstatus"));
        if (equals) {
            ApkCloudAccountImpl.startApkByOldWay(this.context, this.requestType, this.options);
        } else {
            ApkCloudAccountImpl.startLoginByAidl(this.context, this.options, this.requestType, this.transId, this.callback);
        }
    }
}
