/*
 * Dialog button listener that starts AddAccountActivity's login flow for the captured service
 * info, whichever button was pressed. It does not dismiss the dialog itself.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;

import com.hihonor.calendar.intelligent.model.IntServiceInfo;

/**
 * ServiceInfoClickListener
 */
public final class ServiceInfoClickListener implements DialogInterface.OnClickListener {
    public final AddAccountActivity activity;
    public final IntServiceInfo serviceInfo;

    public ServiceInfoClickListener(AddAccountActivity activity, IntServiceInfo serviceInfo) {
        this.activity = activity;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored, so every button bound to this listener
        // starts the same flow.
        AddAccountActivity.startLoginFlow(activity, serviceInfo);
    }
}
