/*
 * Dialog button listener that, on any click, hands the stored activity, the stored callback and
 * the clicked dialog to PrivacyUtil.agreeAndRun.
 */
package com.hihonor.calendar;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityConfirmClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public final PrivacyUtil.ClickCallback callback;

    public ActivityConfirmClickListener(Activity activity, PrivacyUtil.ClickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every button this listener is attached to acts alike.
        PrivacyUtil.agreeAndRun(activity, callback, dialog);
    }
}
