/*
 * Handles messages on the looper of the thread that created it. The dismiss code closes the popup
 * window carried in the message's obj. The ignored code is consumed with no action, and any other
 * code goes to Handler's default handling.
 */
package com.android.calendar.chips;

import android.os.Handler;
import android.os.Message;

import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

final class DismissHandler extends Handler {

    public DismissHandler() {}

    @Override
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == RecipientEditTextView.getDismissPopupWhat()) {
            ((HwListPopupWindow)paramMessage.obj).dismiss();
        } else if (paramMessage.what == RecipientEditTextView.getIgnoredMessageWhat()) {
        } else {
            super.handleMessage(paramMessage);
        }
    }
}
