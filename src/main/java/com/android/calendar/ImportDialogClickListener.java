/*
 * Dialog click listener that, for kind 0, passes the fragment, the preference editor and the
 * dialog to EventInfoFragment's permission-denied handler.
 */
package com.android.calendar;

import android.content.DialogInterface;
import android.content.SharedPreferences;


/**
 * kind 0 needs an EventInfoFragment owner with a SharedPreferences.Editor extra; no other kind
 * is used.
 */
public final class ImportDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public ImportDialogClickListener(
        int kind,
        Object owner,
        Object extra
    ) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int action) {
        // Any kind other than 0 does nothing on click, and the button index is never read.
        switch (kind) {
            case 0: {
                EventInfoFragment.onContactPermissionDenied((EventInfoFragment) owner, (SharedPreferences.Editor) extra, dialog);
                return;
            }
            default:
                return;
        }
    }
}
