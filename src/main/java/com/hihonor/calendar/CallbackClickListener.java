/*
 * Dialog button listener that ignores the dialog and button index and only invokes the stored
 * PrivacyUtil.ClickCallback; a null callback throws NullPointerException when clicked.
 */
package com.hihonor.calendar;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final PrivacyUtil.ClickCallback callback;

    public CallbackClickListener(PrivacyUtil.ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onClick();
    }
}
