/*
 * Dialog button listener that calls one of two static EditAccountAdapter handlers, chosen by the
 * position given at construction rather than by which button was pressed.
 */
package calendar.accounts;

import android.content.DialogInterface;

import com.android.calendar.editaccount.EditAccountAdapter;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final EditAccountAdapter adapter;
    public AccountDialogClickListener(EditAccountAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only position 0 goes to onClassicImportConfirm; every other value, negative ones
        // included, goes to onDialogDismissed.
        switch (position) {
            case 0:
                EditAccountAdapter.onClassicImportConfirm(adapter, dialog);
                break;
            default:
                EditAccountAdapter.onDialogDismissed(adapter, dialog);
                break;
        }
    }
}
