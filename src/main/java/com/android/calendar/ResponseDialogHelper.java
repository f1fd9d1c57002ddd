package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The response dialog (EditResponseHelper) as the event page builds and shows it: buildDialog
 * opens on the choice made so far.
 */
public final class ResponseDialogHelper extends EditResponseHelper {
    public ResponseDialogHelper(Activity parent) {
        super(parent);
    }

    public AlertDialog buildDialog() {
        return buildDialog(getWhichEvents());
    }
}
