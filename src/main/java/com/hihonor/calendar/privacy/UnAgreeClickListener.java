/*
 * Negative-button handler that passes the clicked dialog to the given SpeechPrivacyDialog's
 * refusal path, which dismisses it and then calls onRefuse on the controller.
 */
package com.hihonor.calendar.privacy;

import android.content.DialogInterface;

public final class UnAgreeClickListener implements DialogInterface.OnClickListener {
    public final SpeechPrivacyDialog speechPrivacyDialog;

    public UnAgreeClickListener(SpeechPrivacyDialog dialog) {
        this.speechPrivacyDialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SpeechPrivacyDialog.handleDisagree(this.speechPrivacyDialog, dialog);
    }
}
