/*
 * Dialog button listener that stores the user agreement flag as false, dismisses the dialog and
 * then runs an optional callback.
 */
package com.hihonor.calendar;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;

public final class UserAgreementClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public final PrivacyUtil.ClickCallback callback;

    public UserAgreementClickListener(Activity activity, PrivacyUtil.ClickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalendarHelper2.putBooleanPreference(activity, "key_user_agree_new", false);
        DialogUtils.safeDialogDismiss(activity, dialog);
        // With a null callback only the preference write and the dismissal happen.
        if (callback != null) {
            callback.onClick();
        }
    }
}
