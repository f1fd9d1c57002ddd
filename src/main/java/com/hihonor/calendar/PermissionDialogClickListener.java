/*
 * Provides a dialog button listener whose click handler does nothing; PrivacyUtil passes it for
 * the permission dialog's OK button.
 */
package com.hihonor.calendar;

import android.content.DialogInterface;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Empty implement
    }
}
